/*
 * Turns the ProductList JSON array into Product objects using ProductParser's summary reader,
 * keeping response order.
 */
package com.calvario.calvario.parser;

import com.calvario.calvario.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListParser extends BaseParser<List<Product>> {

    @Override
    public List<Product> parseJSON(JSONObject data) throws JSONException {
        List<Product> list = null;
        // Null data returns null rather than an empty list.
        if (data != null) {
            JSONArray productList = data.getJSONArray("ProductList");

            list = resolveJSONGroup(productList);
        }
        return list;
    }

    /**
     * 解析json
     *
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    public static List<Product> resolveJSONGroup(JSONArray jsonArray) throws JSONException {
        // Public and static so a bare array can be parsed without a parser instance. An empty
        // array gives an empty list, and a non-object element makes getJSONObject throw
        // JSONException.
        int len = jsonArray.length();
        List<Product> localList = new ArrayList<Product>();
        for (int i = 0; i < len; i++) {
            JSONObject jsonProduct = jsonArray.getJSONObject(i);
            Product item = ProductParser.resolveSimpleInfo(jsonProduct);
            localList.add(item);
        }

        return localList;
    }
}
