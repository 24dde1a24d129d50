package com.amap.api.services.help;

/**
 * Stand-in for the AMap search SDK (a place-search server): one suggested place.
 */
public class Tip {
    private final String mName;

    Tip(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
