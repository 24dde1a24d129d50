/*
 * Requests the home page data, parses its "Data" object into a HomeInfo, saves the full response
 * to a local JSON cache and passes the parsed result to the caller. The shared instance keeps the
 * context from the first getInstance call.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.calvario.bean.HomeInfo;
import com.calvario.calvario.cache.RequestJsonCache;
import com.calvario.calvario.parser.HomeParser;
import com.calvario.publiclib.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeClient {

    private Context mContext;

    private HomeClient(Context context){
        mContext = context;
    }

    private static HomeClient mInstance = null;
    public static HomeClient getInstance(Context context){
        if(mInstance == null){
            mInstance = new HomeClient(context);
        }
        return mInstance;
    }

    private static final String PATH_HOME_INFO = UrlConstants.RequsetBaseURLString + "/GetIndexInfo?";

    public void requestHomeList(final OnRequestListener requestListener){

        Map<String, String> reqParams = new HashMap<String, String>();
        // The number of business types requested is fixed at four.
        reqParams.put("BusinessTypeCount", "4");
        UniversalRequest.requestUrl(mContext, PATH_HOME_INFO, reqParams, new OnRequestListener(){

            @Override
            public void onDataFinish(Object object) {
                JSONObject responeJson = (JSONObject)object;

                HomeInfo data = null;
                if(responeJson != null){
                    try {
                        // The cache write follows a successful parse, so a response that fails
                        // parsing is not saved. The whole response object, not just "Data", is
                        // written under the constant 2.
                        responeJson = responeJson.getJSONObject("Data");
                        data = new HomeParser().parseJSON(responeJson);

                        //cache the whole response as a json file
                        RequestJsonCache.saveToFile(mContext, 2, (JSONObject)object);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Parse failures are not reported as errors: the caller gets onDataFinish with
                // null, just as for a null response.
                if(requestListener != null){
                    requestListener.onDataFinish(data);
                }

            }

            @Override
            public void onError(int errorcode, String errorinfo) {
                if(requestListener != null){
                    requestListener.onError(errorcode, errorinfo);
                }
            }

        });

    }

}
