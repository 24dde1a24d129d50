package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap input-tips service (a place-search server): it suggests the places of its
 * own small list below whose names contain the typed text, on the main thread, with rCode 0.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private static final String[] PLACES = {
            "南屏街", "金马碧鸡坊", "翠湖公园", "昆明火车站", "昆明长水国际机场", "世纪城", "北京路",
            "人民中路", "人民西路", "东风西路", "滇池路", "滇池度假区", "云南大学", "官渡古镇", "螺蛳湾",
    };

    private final InputtipsListener mListener;

    public Inputtips(Context context, InputtipsListener listener) {
        mListener = listener;
    }

    /**
     * city is a city code; every place of the list lies in the one city it covers.
     */
    public void requestInputtips(String keyword, String city) throws AMapException {
        final List<Tip> tips = new ArrayList<Tip>();
        for (String place : PLACES) {
            if (place.contains(keyword)) {
                tips.add(new Tip(place));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetInputtips(tips, 0);
            }
        });
    }
}
