/*
 * Fetches the full area list from the server and stores it locally. syncAllAreas sends one
 * request, parses the response's "Data" object into AreaInfo items and hands them to the area
 * table's resetAllGroup, then tells the caller it has finished. The single shared instance keeps
 * the context passed to the first getInstance call.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.calvario.AreaInfo;
import com.calvario.calvario.db.AreaTable;
import com.calvario.calvario.parser.AreaParser;
import com.calvario.publiclib.utils.UrlConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaClient {

    private Context mContext;

    private AreaClient(Context context){
        mContext = context;
    }

    private static AreaClient mInstance = null;
    /**
     * Lazily creates the one instance; later calls ignore their context argument.
     */
    public static AreaClient getInstance(Context context){
        if(mInstance == null){
            mInstance = new AreaClient(context);
        }
        return mInstance;
    }



    private static final String PATH_GET_ALL_AREAS = UrlConstants.RequsetBaseURLString + "/GetAreasList?";

    public void syncAllAreas(final OnRequestListener requestFinished){

        UniversalRequest.requestUrl(mContext, PATH_GET_ALL_AREAS, null, new OnRequestListener(){

            @Override
            public void onDataFinish(Object object) {

                try {
                    JSONObject dataJson = ((JSONObject)object).getJSONObject("Data");
                    AreaParser areaParser = new AreaParser();
                    List<AreaInfo> areas = areaParser.parseJSON(dataJson);
                    // A null parse result leaves the stored areas untouched, yet the caller still
                    // gets onDataFinish with null data.
                    if(areas != null){
                        AreaTable areaTable = AreaTable.getInstance(mContext);
                        areaTable.resetAllGroup(areas);
                    }

                    if(requestFinished != null){
                        requestFinished.onDataFinish(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if(requestFinished != null){
                        requestFinished.onError(5001, "");
                    }
                }

            }

            @Override
            public void onError(int errorcode, String errorinfo) {
                if(requestFinished != null){
                    requestFinished.onError(errorcode, errorinfo);
                }
            }

        });

    }

}
