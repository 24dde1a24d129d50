/*
 * Requests the product category tree, pages of products (by category, by shop or by search key)
 * and one product's detail. Each method builds string parameters, calls
 * UniversalRequest.requestUrl, and wraps the caller's listener in an anonymous one. On success the
 * wrapper reads the "Data" object from the JSON response, parses it with the matching parser and
 * hands the result on. The category list is also written into ProductTypeTable. A JSONException is
 * only printed, and the caller still gets onDataFinish, with null. Errors are passed through
 * unchanged, and every callback is skipped when the caller's listener is null.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.calvario.Product;
import com.calvario.calvario.ProductType;
import com.calvario.calvario.db.ProductTypeTable;
import com.calvario.calvario.parser.ProductListParser;
import com.calvario.calvario.parser.ProductParser;
import com.calvario.calvario.parser.ProductTypeParser;
import com.calvario.publiclib.utils.UrlConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductClient
{
    /**
     * Codes sent as the OrderType parameter. The values 1, 2, 3, 5 and 7 are not consecutive, and
     * the list methods send whatever int they are given without checking it against these.
     */
    public static final int   REQUEST_ORDER_TYPE_DEFAULT     = 1;                                  //默认
    public static final int   REQUEST_ORDER_TYPE_PRICE_ASC   = 2;                                  //价格从低到高
    public static final int   REQUEST_ORDER_TYPE_PRICE_DESC  = 3;                                  //价格从高到低
    public static final int   REQUEST_ORDER_TYPE_SALES_DESC  = 5;                                  //销量（默认有大到小）
    public static final int   REQUEST_ORDER_TYPE_UPDATE_DESC = 7;                                  //更新时间（默认从新到旧）

    /**
     * Created lazily by getInstance; the first caller's Context is kept for all requests.
     */
    private static ProductClient mInstance;
    private Context              mContext;                                                         // 上下文
    private static final String PATH_PRODUCT_TYPE            = UrlConstants.RequsetBaseURLString
                                                             + "/GetProductTypeList?";
    private static final String PATH_PRODUCT_LIST_BY_TYPE    = UrlConstants.RequsetBaseURLString
                                                             + "/GetProductListByType?";
    private static final String PATH_PRODUCT_DETAIL          = UrlConstants.RequsetBaseURLString
                                                             + "/GetProductInfo?";
    private static final String PATH_PRODUCT_LIST_BY_SHOP    = UrlConstants.RequsetBaseURLString
                                                             + "/GetProductListByBusiness?";
    private static final String PATH_PRODUCT_LIST_BY_SEARCH  = UrlConstants.RequsetBaseURLString
                                                             + "/GetProductList?";

    private ProductClient(Context context)
    {
        this.mContext = context;
    }

    public static ProductClient getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ProductClient(context);
        }
        return mInstance;
    }

    /**
     * 商品目录
     * 
     * @param requestListener
     */
    public void requestProductType(final OnRequestListener requestListener)
    {
        // No parameters are passed for the category list, so only the fixed path is requested.
        UniversalRequest.requestUrl(mContext, PATH_PRODUCT_TYPE, null, new OnRequestListener()
        {
            @Override
            public void onDataFinish(Object object)
            {
                // Starts as null so that a JSONException leaves null to be delivered to the caller
                // below.
                List<ProductType> itemArray = null;
                try
                {
                    // The response is cast to JSONObject. Only JSONException is caught, so a
                    // missing "Data" key ends up as a null result, not an error callback.
                    JSONObject data = ((JSONObject) object).getJSONObject("Data");
                    itemArray = new ProductTypeParser().parseJSON(data);
                    // The local table is reset only after parsing succeeds. If "Data" is missing,
                    // the stored categories are left as they were.
                    ProductTypeTable productTypeTable = ProductTypeTable.getInstance(mContext);
                    productTypeTable.resetAllGroup(itemArray);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // The caller is notified whether parsing worked or not. A null list means that the
                // response could not be read.
                if (requestListener != null)
                {
                    requestListener.onDataFinish(itemArray);
                }

            }

            // Request failures skip parsing and the table update, and reach the caller with the
            // original code and message.
            public void onError(int errorCode, String message)
            {
                if (requestListener != null)
                {
                    requestListener.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * 商品列表 根据分类id
     * 
     * @param typeID
     * @param orderType
     * @param pageIndex
     * @param pageSize
     * @param requestListener
     */
    public void requestProductListByType(long typeID, int orderType, int pageIndex, int pageSize,
            final OnRequestListener requestListener)
    {
        // Example: typeID 12, REQUEST_ORDER_TYPE_PRICE_ASC, pageIndex 1, pageSize 20 gives
        // TypeID=12, PageIndex=1, PageSize=20, OrderType=2, all as strings.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("TypeID", String.valueOf(typeID));
        param.put("PageIndex", String.valueOf(pageIndex));
        param.put("PageSize", String.valueOf(pageSize));
        param.put("OrderType", String.valueOf(orderType));
        UniversalRequest.requestUrl(mContext, PATH_PRODUCT_LIST_BY_TYPE, param, new OnRequestListener()
        {
            @Override
            public void onDataFinish(Object object)
            {
                // Stays null if the page cannot be parsed, and that null is what the caller
                // receives.
                List<Product> itemArray = null;
                try
                {
                    JSONObject data = ((JSONObject) object).getJSONObject("Data");
                    // ProductListParser turns the "Data" object into the list for this page. The
                    // same parser serves the shop and search lists.
                    itemArray = new ProductListParser().parseJSON(data);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (requestListener != null)
                {
                    requestListener.onDataFinish(itemArray);
                }
            }

            public void onError(int errorCode, String message)
            {
                if (requestListener != null)
                {
                    requestListener.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * 商品列表 商家id
     * 
     * @param shopID
     * @param orderType
     * @param pageIndex
     * @param pageSize
     * @param requestListener
     */
    public void requestProductListByShop(long shopID, int orderType, int pageIndex, int pageSize,
            final OnRequestListener requestListener)
    {
        HashMap<String, String> param = new HashMap<String, String>();
        // The shop id is sent under the key BusinessID. The paging and ordering keys match the
        // by-category request.
        param.put("BusinessID", String.valueOf(shopID));
        param.put("PageIndex", String.valueOf(pageIndex));
        param.put("PageSize", String.valueOf(pageSize));
        param.put("OrderType", String.valueOf(orderType));
        UniversalRequest.requestUrl(mContext, PATH_PRODUCT_LIST_BY_SHOP, param, new OnRequestListener()
        {
            @Override
            public void onDataFinish(Object object)
            {
                // As in the category listing, a parse failure is delivered as a null list through
                // onDataFinish.
                List<Product> itemArray = null;
                try
                {
                    JSONObject data = ((JSONObject) object).getJSONObject("Data");
                    itemArray = new ProductListParser().parseJSON(data);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (requestListener != null)
                {
                    requestListener.onDataFinish(itemArray);
                }
            }

            public void onError(int errorCode, String message)
            {
                if (requestListener != null)
                {
                    requestListener.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * 
     * 搜索
     * 
     * @param searchKey
     * @param orderType
     * @param pageIndex
     * @param pageSize
     * @param requestListener
     */
    public void requestProductListBySearchKey(String searchKey, int orderType, int pageIndex, int pageSize,
            final OnRequestListener requestListener)
    {
        HashMap<String, String> param = new HashMap<String, String>();
        // The search key is put in as given, without chineseEncode, and a null key is stored as a
        // null value.
        param.put("SearchKey", searchKey);
        param.put("PageIndex", String.valueOf(pageIndex));
        param.put("PageSize", String.valueOf(pageSize));
        param.put("OrderType", String.valueOf(orderType));
        UniversalRequest.requestUrl(mContext, PATH_PRODUCT_LIST_BY_SEARCH, param, new OnRequestListener()
        {
            @Override
            public void onDataFinish(Object object)
            {
                List<Product> itemArray = null;
                try
                {
                    JSONObject data = ((JSONObject) object).getJSONObject("Data");
                    // Search results share the list format of the category and shop listings, so
                    // the same parser is used.
                    itemArray = new ProductListParser().parseJSON(data);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (requestListener != null)
                {
                    requestListener.onDataFinish(itemArray);
                }
            }

            public void onError(int errorCode, String message)
            {
                if (requestListener != null)
                {
                    requestListener.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * 商品详情
     * 
     * @param productID
     * @param requestListener
     */
    public void requestProductDetail(long productID, final OnRequestListener requestListener)
    {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ProductID", String.valueOf(productID));
        UniversalRequest.requestUrl(mContext, PATH_PRODUCT_DETAIL, param, new OnRequestListener()
        {
            @Override
            public void onDataFinish(Object object)
            {
                // A single Product, left null when "Data" cannot be read, so the caller must check
                // for null before use.
                Product product = null;
                try
                {
                    JSONObject data = ((JSONObject) object).getJSONObject("Data");
                    // ProductParser reads one product from "Data", unlike the list parser used by
                    // the other requests.
                    product = new ProductParser().parseJSON(data);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (requestListener != null)
                {
                    requestListener.onDataFinish(product);
                }
            }

            public void onError(int errorCode, String message)
            {
                if (requestListener != null)
                {
                    requestListener.onError(errorCode, message);
                }
            }
        });
    }
}
