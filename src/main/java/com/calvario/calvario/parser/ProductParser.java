/*
 * Builds a full Product from a detail response. resolveSimpleInfo reads the ProductInfo summary,
 * then image URLs, the seller from BusinessInfo and its delivery areas are added as comma-joined
 * strings. resolveSimpleInfo is also the reader ProductListParser and ShopInfoParser call for each
 * list item.
 */
package com.calvario.calvario.parser;

import com.calvario.calvario.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParser extends BaseParser<Product> {

	@Override
	public Product parseJSON(JSONObject data) throws JSONException {
		Product product = null;
		if (data != null) {
			JSONObject productInfo = data.getJSONObject("ProductInfo");
			product = resolveSimpleInfo(productInfo);

			JSONArray productImage = data.getJSONArray("ProductImages");
			int len = productImage.length();
			String images = "";
			for (int i = 0; i < len; i++) {
				JSONObject perImage = productImage.getJSONObject(i);
				String sourceImage = perImage.getString("SourceImage");
				// Each URL is followed by a comma, including the last one: two images give "a,b,".
				images += sourceImage;
                images += ",";
			}
			product.setPicturePaths(images);
			//商家信息
			JSONObject shopJSONObject = data.getJSONObject("BusinessInfo");
			product.setShopID(
					Long.valueOf(shopJSONObject.getString("BusinessID")));
			product.setShopName(shopJSONObject.getString("BusinessName"));
			product.setShopIcon(shopJSONObject.getString("BusinessLogo"));
			//配送区域
			JSONArray expressArea = shopJSONObject.getJSONArray("Express");
			String areaIDs = "";
			int expressLen = expressArea.length();
			String areaNames = "";
			for (int i = 0; i < expressLen; i++) {
				JSONObject perArea = expressArea.getJSONObject(i);
				areaIDs += perArea.getString("AreaID");
				areaNames += perArea.getString("AreaName");
				// Areas get separators only between entries, so IDs 1 and 2 give "1,2" and no
				// areas give "".
				if (i != expressLen - 1){
					areaIDs += ",";
					areaNames += ",";
				}
			}
			product.setExpressAreaIDs(areaIDs);
			product.setExpressAreaNames(areaNames);
		}
		return product;
	}
	
	public static Product resolveSimpleInfo(JSONObject productInfo) {
		Product product = new Product();
		// Uses lenient opt reads, yet ProductID is still required: missing or non-numeric text
		// makes Long.valueOf throw NumberFormatException.
		product.setProductID(Long.valueOf(productInfo.optString("ProductID")));
		product.setName(productInfo.optString("ProductName"));
		// A missing Price becomes NaN, which is optDouble's default, while MarketPrice falls back
		// to 0.
		product.setPrice((float) productInfo.optDouble("Price"));
		product.setMarketPrice((float) productInfo.optDouble("MarketPrice", 0));
		product.setIconPath(productInfo.optString("ProductImage"));
		product.setSummary(productInfo.optString("Introduction"));
        product.setInventory(productInfo.optInt("Stock"));

        product.setUnitID(productInfo.optLong("ProductUnitID"));
        product.setUnitName(productInfo.optString("ProductUnitName"));
		return product;
	}
}
