package com.amap.api.services.core;

/**
 * Stand-in for the AMap SDK's error type (the SDK cannot be had here). Its stand-ins make no
 * errors: the code is always 0.
 */
public class AMapException extends Exception {

    public int getErrorCode() {
        return 0;
    }
}
