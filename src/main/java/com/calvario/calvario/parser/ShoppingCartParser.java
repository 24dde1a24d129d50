/*
 * Turns a cart response into one CartItem per shop. Each element of the "ShopCart" array supplies
 * a Shop (business ID and name) and a CartProduct list read from its "ShopCartDetail" array, in
 * JSON order.
 */
package com.calvario.calvario.parser;

import com.calvario.calvario.bean.CartItem;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.bean.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartParser extends BaseParser<List<CartItem>>{

	@Override
	public List<CartItem> parseJSON(JSONObject data) throws JSONException {
		// Stays null when data is null, so callers get null rather than an empty list in that
		// case.
		List<CartItem> items = null;
		if (data != null) {
				// getJSONArray throws JSONException when "ShopCart" is missing or not an array,
				// and that exception reaches the caller.
				JSONArray shopCartList = data.getJSONArray("ShopCart");
				int len = shopCartList.length();
				items = new ArrayList<CartItem>();
				JSONObject json;
				for (int i = 0; i < len; i++) {
					json = shopCartList.getJSONObject(i); // 某个店铺
					Shop shop = new Shop();
					// Long.valueOf throws an unchecked NumberFormatException, not a JSONException,
					// when BusinessID is not a whole-number string.
					shop.setShopID(Long.valueOf(json.getString("BusinessID")));
					shop.setName(json.getString("BusinessName"));
					JSONArray shopCartDetail = json.getJSONArray("ShopCartDetail");
					int shopCartDetailLen = shopCartDetail.length();
					ArrayList<CartProduct> itemsCartProduct = new ArrayList<CartProduct>();
				    for (int j = 0; j < shopCartDetailLen; j++) {
				    	JSONObject perProduct = shopCartDetail.getJSONObject(j); //某个商品
				    	
	                    CartProduct item = new CartProduct();
	                    // Every parsed product starts out checked.
	                    item.setCheck(true);
	                    // Missing numeric keys do not fail: a missing Count becomes 0 and a
	                    // missing price becomes NaN after the float cast.
	                    item.setCount(perProduct.optInt("Count"));
	                    item.setPrice((float)perProduct.optDouble("ProductPrice"));
	                    item.setProductName(perProduct.optString("ProductName"));
	                    item.setImgSrc(perProduct.optString("ProductImage"));
	                    // Unlike the other opt reads, these two go through Long.valueOf, so an
	                    // absent or non-numeric ProductID or ShopCartID throws
	                    // NumberFormatException.
	                    item.setProductID(Long.valueOf(perProduct.optString("ProductID")));
	                    item.setCartID(Long.valueOf(perProduct.optString("ShopCartID")));
	                    item.setUnit(perProduct.optString("ProductUnit"));
	                    
	                    itemsCartProduct.add(item);
				    }
				    CartItem cartItem = new CartItem();
				    cartItem.setShop(shop);
				    cartItem.setProducts(itemsCartProduct);
					items.add(cartItem);
				}
		}
		return items;
	}
	
	
	
	

}
