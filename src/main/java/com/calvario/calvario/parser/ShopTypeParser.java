/*
 * Flattens the two-level BusinessTypeList shop categories into one list, with each top type
 * followed by its children. Parent IDs link the two levels, and a single sortCode counter numbers
 * entries in list order. Top types must carry both image fields, while a child's images fall back
 * to an empty string when absent.
 */
package com.calvario.calvario.parser;

import com.calvario.calvario.ShopType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [ShopTypeParser] 商家分类解析类<BR>
 * 
 * 
 */
public class ShopTypeParser extends BaseParser<List<ShopType>> {


	@Override
	public List<ShopType> parseJSON(JSONObject data) throws JSONException {
		List<ShopType> list = null;
		// Null data returns null.
		if (data != null) {
			// shopList
			JSONArray shopList = data.getJSONArray("BusinessTypeList");
			int len = shopList.length();
			list = new ArrayList<ShopType>();
            // Example: type X with children x1 and x2, and type Y with none, give X=0, x1=1, x2=2,
            // Y=3; their parents are 0, X, X and 0.
            int sortCode = 0;
            for (int i = 0; i < len; i++) {
                ShopType itemCatalog = new ShopType();
                JSONObject object = shopList.getJSONObject(i);
                // 一级分类
                itemCatalog.setParentID(0);
                // Kept in a local so the children can take it as their parent ID; non-numeric text
                // throws NumberFormatException.
                long currentID = Long.valueOf(object.getString("TypeID"));
                itemCatalog.setTypeID(currentID);
                itemCatalog.setName(object.getString("TypeName"));
                itemCatalog.setIconPath(object.getString("ThumImage"));
                itemCatalog.setIconBigPath(object.getString("SourceImage"));
                itemCatalog.setSortCode(sortCode);
                sortCode++;
                // 二级分类
                JSONArray childList = object.getJSONArray("ChildList");

                int lenChildList = childList.length();
                List<ShopType> productChildCatalogs = new ArrayList<ShopType>();
                for (int j = 0; j < lenChildList; j++) {
                    ShopType itemChildCatalog = new ShopType();
                    JSONObject objectChild = childList.getJSONObject(j);

                    itemChildCatalog.setTypeID(Long.valueOf(objectChild.getString("TypeID")));
                    itemChildCatalog.setParentID(currentID);
                    itemChildCatalog.setName(objectChild.getString("TypeName"));
                    itemChildCatalog.setIconPath(objectChild.optString("ThumImage"));
                    itemChildCatalog.setIconBigPath(objectChild.optString("SourceImage"));
                    itemChildCatalog.setSortCode(sortCode);
                    sortCode++;
                    productChildCatalogs.add(itemChildCatalog);
                }

                list.add(itemCatalog);
                list.addAll(productChildCatalogs);
            }
		}
		return list;
	}

}
