/*
 * Fills a HomeInfo's recommended-shop and product-type arrays from the RecommendBusiness and
 * ProductType JSON arrays. The array sizes come from HomeInfo, not from the response, so extra
 * JSON entries are ignored and surplus slots keep whatever HomeInfo put there. Shops are parsed by
 * ShopInfoParser's recommendation reader; product types are read inline.
 */
package com.calvario.calvario.parser;

import com.calvario.calvario.ProductType;
import com.calvario.calvario.bean.HomeInfo;
import com.calvario.calvario.bean.Shop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser extends BaseParser<HomeInfo> {

	@Override
	public HomeInfo parseJSON(JSONObject data) throws JSONException {
		HomeInfo homeInfo = new HomeInfo();
		//推荐商家
		Shop[] recommendShops = homeInfo.getRecommendShops();
		int recommendShopsLen = recommendShops.length;
		JSONArray recommendShopsJSONArray = data.getJSONArray("RecommendBusiness");
		// Copies the smaller of the slot count and the JSON length: for example, 4 slots and 2
		// entries fill slots 0 and 1 only.
		if (recommendShopsLen > recommendShopsJSONArray.length()){
			recommendShopsLen = recommendShopsJSONArray.length();
		}
		for (int i = 0; i < recommendShopsLen; i++) {
			JSONObject itemJSONObject = recommendShopsJSONArray.getJSONObject(i);
			Shop item = ShopInfoParser.resolveRecommendShopInfo(itemJSONObject);
			recommendShops[i] = item;
		}
		homeInfo.setRecommendShops(recommendShops);
		//推荐商品类目
		ProductType[] recommendProductTypes = homeInfo.getRecommendProductTypes();
		int recommendProductTypesLen = recommendProductTypes.length;
		JSONArray recommendProductTypesJSONArray = data.getJSONArray("ProductType");
		if (recommendProductTypesLen > recommendProductTypesJSONArray.length()) {
			recommendProductTypesLen = recommendProductTypesJSONArray.length();
		}
		for (int i = 0; i < recommendProductTypesLen; i++) {
			JSONObject itemJSONObject = recommendProductTypesJSONArray.getJSONObject(i);
			ProductType item = new ProductType();
			// All four Type fields are required here: getString throws JSONException if any is
			// missing, and a non-numeric TypeID throws NumberFormatException.
			item.setCatalogID(Long.valueOf(itemJSONObject.getString("TypeID")));
			item.setName(itemJSONObject.getString("TypeName"));
			item.setIconPath(itemJSONObject.getString("TypeImage"));
			item.setDescription(itemJSONObject.getString("TypeRemark"));
			recommendProductTypes[i] = item;
		}
		homeInfo.setRecommendProductTypes(recommendProductTypes);
		
		return homeInfo;
	}
}
