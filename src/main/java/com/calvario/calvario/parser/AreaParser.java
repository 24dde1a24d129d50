/*
 * Flattens a two-level area tree from the AreasList JSON into one list. Each top-level area
 * (parent ID 0) is followed directly by its ChildList entries, which carry that area's ID as their
 * parent. A single sortCode counter runs across both levels, so list order and sort codes agree.
 */
package com.calvario.calvario.parser;

import com.calvario.calvario.AreaInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaParser extends BaseParser<List<AreaInfo>> {

    @Override
    public List<AreaInfo> parseJSON(JSONObject data) throws JSONException {
        List<AreaInfo> list = null;
        // Null data yields null; a missing AreasList or ChildList throws JSONException.
        if (data != null) {
            // areasList
            JSONArray areasList = data.getJSONArray("AreasList");
            int len = areasList.length();
            list = new ArrayList<AreaInfo>();
            // Example: areas A and B with two children each give A=0, a1=1, a2=2, B=3, b1=4, b2=5.
            int sortCode = 0;
            for (int i = 0; i < len; i++) {
                JSONObject object = areasList.getJSONObject(i);
                AreaInfo itemAreaInfo = parsePerJson(object, 0, sortCode);
                sortCode++;
                // childList
                JSONArray childList = object.getJSONArray("ChildList");

                int lenChildList = childList.length();
                List<AreaInfo> childAreaInfos = new ArrayList<AreaInfo>();
                for (int j = 0; j < lenChildList; j++) {
                    JSONObject objectChild = childList.getJSONObject(j);
                    AreaInfo itemAreaInfoChild = parsePerJson(objectChild, itemAreaInfo.getAreaId(), sortCode);
                    sortCode++;
                    childAreaInfos.add(itemAreaInfoChild);
                }

                list.add(itemAreaInfo);
                list.addAll(childAreaInfos);
            }

        }
        return list;
    }

    private AreaInfo parsePerJson(JSONObject perJson, long parentID, int sortCode) throws JSONException {
        AreaInfo itemAreaInfo = new AreaInfo();
        // AreaID arrives as a string; a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        itemAreaInfo.setAreaId(Long.valueOf(perJson.getString("AreaID")));
        itemAreaInfo.setParentID(parentID);
        itemAreaInfo.setName(perJson.getString("AreaName"));
        itemAreaInfo.setSortCode(sortCode);
        return itemAreaInfo;
    }
}
