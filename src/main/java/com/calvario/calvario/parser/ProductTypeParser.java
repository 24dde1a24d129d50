/*
 * Flattens a three-level product category tree from ProductTypeList into a single pre-order list.
 * Each top category comes first, then each of its children, each followed by that child's own
 * children. Parent IDs link the levels, top categories use 0, and one sortCode counter numbers
 * every entry in list order. Only third-level entries get an icon path.
 */
package com.calvario.calvario.parser;

import com.calvario.calvario.ProductType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [ProductTypeParser] 商品分类解析类<BR>
 * 
 * 
 */
public class ProductTypeParser extends BaseParser<List<ProductType>> {
	private static final String TAG = ProductTypeParser.class.getSimpleName();

	@Override
	public List<ProductType> parseJSON(JSONObject data) throws JSONException {

		List<ProductType> list = null;
		if (data != null) {
			// productList
			JSONArray productList = data.getJSONArray("ProductTypeList");
			int len = productList.length();
			list = new ArrayList<>();
            // Example: top T with child C, where C has g1 and g2, and a second child D with none,
            // gives T=0, C=1, g1=2, g2=3, D=4; their parents are 0, T, C, C and T.
            int sortCode = 0;
            for (int i = 0; i < len; i++) {
                ProductType itemCatalog = new ProductType();
                JSONObject object = productList.getJSONObject(i);
                // 一级分类
                itemCatalog.setParentID(0);
                // TypeID must be numeric text; otherwise Long.valueOf throws NumberFormatException
                // and the whole parse fails.
                itemCatalog.setCatalogID(Long.valueOf(object.getString("TypeID")));
                itemCatalog.setName(object.getString("TypeName"));
                itemCatalog.setSortCode(sortCode);
                sortCode++;
                // 二级分类
                JSONArray childList = object.getJSONArray("ChildList");

                int lenChildList = childList.length();
                List<ProductType> productChildCatalogs = new ArrayList<>();
                for (int j = 0; j < lenChildList; j++) {
                    ProductType itemChildCatalog = new ProductType();
                    JSONObject objectChild = childList.getJSONObject(j);

                    itemChildCatalog.setParentID(itemCatalog.getCatalogID());
                    itemChildCatalog.setCatalogID(Long.valueOf(objectChild.getString("TypeID")));
                    itemChildCatalog.setName(objectChild.getString("TypeName"));
                    itemChildCatalog.setSortCode(sortCode);
                    sortCode++;
                    // 三级分类
                    JSONArray childSecondaryList = objectChild.getJSONArray("ChildList");

                    int lenChildSecondaryList = childSecondaryList.length();
                    // Grandchildren are gathered separately so the child itself is added before
                    // them, keeping pre-order.
                    List<ProductType> productSecondaryCatalogs = new ArrayList<>();
                    for (int k = 0; k < lenChildSecondaryList; k++) {
                        ProductType itemChildSecondaryCatalog = new ProductType();
                        JSONObject objectChildSecondary = childSecondaryList.getJSONObject(k);

                        itemChildSecondaryCatalog.setParentID(itemChildCatalog.getCatalogID());
                        itemChildSecondaryCatalog.setCatalogID(Long.valueOf(objectChildSecondary.getString("TypeID")));
                        itemChildSecondaryCatalog.setName(objectChildSecondary.getString("TypeName"));
						// TypeImage is required at this level only; a missing value throws
						// JSONException.
						itemChildSecondaryCatalog.setIconPath(objectChildSecondary.getString("TypeImage"));
                        itemChildSecondaryCatalog.setSortCode(sortCode);
                        sortCode++;
                        productSecondaryCatalogs.add(itemChildSecondaryCatalog);
                    }

                    productChildCatalogs.add(itemChildCatalog);
                    productChildCatalogs.addAll(productSecondaryCatalogs);
                }

                list.add(itemCatalog);
                list.addAll(productChildCatalogs);
            }
		}
		return list;
	}
}
