/*
 * Reads shop data from JSON in several shapes: a full shop detail with one picture and delivery
 * areas, a summary used for lists and nearby results, a recommendation holding just an ID and
 * image, and a shop's recommended products. parseJSON and resolveNearByShop share the summary
 * reader, and products are handed to ProductParser's summary reader.
 */
package com.calvario.calvario.parser;

import android.text.TextUtils;

import com.calvario.calvario.Product;
import com.calvario.calvario.bean.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoParser extends BaseParser<Shop> {

    @Override
    public Shop parseJSON(JSONObject data) throws JSONException {
        Shop shop = null;
        if (data != null) {
            shop = resolveSimpleInfo(data);

            JSONArray productImage = data.optJSONArray("BusinessImages");
            int len = productImage.length();
            //只显示一张商家描述图片
            String images = "";
            // Only the first BusinessImages entry is kept, with no separator, so picturePaths
            // holds a single URL or "".
            if (len > 1) {
                len = 1;
            }
            for (int i = 0; i < len; i++) {
                JSONObject perImage = productImage.optJSONObject(i);
                String sourceImage = perImage.optString("SourceImage");
                images += sourceImage;
            }
            shop.setPicturePaths(images);
            //配送区域
            JSONArray expressArea = data.getJSONArray("Express");
            String areaIDs = "";
            int expressLen = expressArea.length();
            String areaNames = "";
            for (int i = 0; i < expressLen; i++) {
                JSONObject perArea = expressArea.getJSONObject(i);
                areaIDs += perArea.getString("AreaID");
                areaNames += perArea.getString("AreaName");
                // Separators go only between entries, so IDs 3 and 7 give "3,7".
                if (i != expressLen - 1) {
                    areaIDs += ",";
                    areaNames += ",";
                }
            }
            shop.setExpressAreaIDs(areaIDs);
            shop.setExpressAreaNames(areaNames);
        }

        return shop;
    }

    public static Shop resolveSimpleInfo(JSONObject shopInfo) {
        Shop shop = new Shop();
        String shopID = shopInfo.optString("BusinessID");
        // A blank BusinessID is replaced by "0" so Long.valueOf gets parseable text; a non-numeric
        // one still throws NumberFormatException.
        if (TextUtils.isEmpty(shopID)) {
            shopID = "0";
        }
        shop.setShopID(Long.valueOf(shopID));
        shop.setName(shopInfo.optString("BusinessName"));
        shop.setIconPath(shopInfo.optString("BusinessLogo"));
        shop.setAddress(shopInfo.optString("BusinessAddress"));
        shop.setPhone(shopInfo.optString(""));
        // Distance, Lat and Lng default to NaN when missing, because optDouble is used without a
        // fallback.
        shop.setDistance(shopInfo.optDouble("Distance"));
        // This later setPhone call sets the stored phone and overrides the one above.
        shop.setPhone(shopInfo.optString("BusinessMobile"));
        shop.setDescription(shopInfo.optString("BusinessRemark"));
        shop.setLatitude(shopInfo.optDouble("Lat"));
        shop.setLongitude(shopInfo.optDouble("Lng"));
        return shop;
    }

    /**
     * Reads only the ID and BusinessImage; other Shop fields keep their defaults.
     */
    public static Shop resolveRecommendShopInfo(JSONObject shopInfo) {
        Shop shop = new Shop();
        String shopID = shopInfo.optString("BusinessID");
        if (TextUtils.isEmpty(shopID)) {
            shopID = "0";
        }
        shop.setShopID(Long.valueOf(shopID));
        shop.setIconPath(shopInfo.optString("BusinessImage"));
        return shop;
    }


    public static List<Product> resolveProductByShop(JSONObject data) throws JSONException {
        List<Product> products = new ArrayList<>();
        // CommondProduct is required: a missing array throws JSONException, and an empty one gives
        // an empty list.
        JSONArray productArray = data.getJSONArray("CommondProduct");
        int len = productArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject perJSON = productArray.getJSONObject(i);
            Product item = ProductParser.resolveSimpleInfo(perJSON);
            products.add(item);
        }

        return products;
    }

    public static ArrayList<Shop> resolveNearByShop(JSONObject object) {
        ArrayList<Shop> shops = new ArrayList<>();
        // Lenient: a missing Data array yields an empty list, and entries that are not objects are
        // skipped instead of failing the parse.
        JSONArray shopArray = object.optJSONArray("Data");
        if (shopArray != null) {
            for (int i = 0; i < shopArray.length(); i++) {
                JSONObject itemObject = shopArray.optJSONObject(i);
                if (itemObject != null) {
                    Shop shop = resolveSimpleInfo(itemObject);
                    shops.add(shop);
                }

            }
        }
        return shops;
    }
}
