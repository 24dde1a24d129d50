/*
 * Requests the businesses near a coordinate from the server. Position, radius, business type and
 * paging go as string parameters, and the response is left to the caller's listener.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.publiclib.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取附近商家列表
 */
public class NearByClient {

    private Context mContext;

    private NearByClient(Context context) {
        mContext = context;
    }

    private static NearByClient mInstance = null;

    public static NearByClient getInstance(Context context) {
        // Creates and stores the instance in one expression on the first call; later calls ignore
        // their context.
        return mInstance == null ? mInstance = new NearByClient(context) : mInstance;
    }

    private static final String PATH_GET_NEARBY_SHOP = UrlConstants.RequsetBaseURLString + "/GetNearbyBusinesses?";

    /**
     * @param latitude  纬度
     * @param longitude 经度
     * @param radius    范围
     * @param shopType  商家类型
     */
    public void getNearByShop(Double latitude, Double longitude, long radius, long shopType, int pageIndex, int pageSize, OnRequestListener requestFinished) {

        Map<String, String> reqParams = new HashMap<>();
        // The boxed coordinates go through String.valueOf, so a null latitude or longitude is sent
        // as the text "null" instead of throwing.
        reqParams.put("lng", String.valueOf(longitude));
        reqParams.put("lat", String.valueOf(latitude));
        reqParams.put("radius", String.valueOf(radius));
        reqParams.put("businessType", String.valueOf(shopType));
        reqParams.put("pageIndex", String.valueOf(pageIndex));
        reqParams.put("pageSize", String.valueOf(pageSize));
        UniversalRequest.requestUrl(mContext, PATH_GET_NEARBY_SHOP, reqParams, requestFinished);
    }

}
