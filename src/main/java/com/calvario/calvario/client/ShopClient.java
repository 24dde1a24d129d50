/*
 * Syncs the full shop-category list into ShopTypeTable and fetches one shop's details along with
 * its products. Both methods call UniversalRequest.requestUrl and read the "Data" object from the
 * JSON reply. A JSONException is reported to the caller as onError(5001, ""), and request failures
 * pass through unchanged. The category sync gives the caller only a completion signal; the
 * categories themselves are read from the table.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.calvario.Product;
import com.calvario.calvario.R;
import com.calvario.calvario.ShopType;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.db.ShopTypeTable;
import com.calvario.calvario.parser.ShopInfoParser;
import com.calvario.calvario.parser.ShopTypeParser;
import com.calvario.publiclib.utils.UrlConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopClient
{
    private static ShopClient mInstance;
    private Context mContext; // 上下文
    private static final String PATH_GET_ALL_TYPE = UrlConstants.RequsetBaseURLString + "/GetAllBusinessTypeList?";
    private static final String PATH_GET_SHOP_INFO = UrlConstants.RequsetBaseURLString + "/GetBusinessInfo?";

    /**
     * Default icons handed out in this order to top-level categories (parent id 0), one per
     * category, until the three run out.
     */
    private static final int[] DEFAULT_ICON_IDS = { R.drawable.icon_shop_type_bld, R.drawable.icon_shop_type_xxyl,
            R.drawable.icon_shop_type_shfw };

    /**
     * 私有构造器
     * @param context
     */
    private ShopClient(Context context)
    {
        this.mContext = context;
    }

    public static ShopClient getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new ShopClient(context);
        }
        return mInstance;
    }

    /**
     * 同步商家类目
     * @param requestFinished 请求状态监听器
     */
    public void syncAllShopType(final OnRequestListener requestFinished)
    {
        UniversalRequest.requestUrl(mContext, PATH_GET_ALL_TYPE, null, new OnRequestListener()
        {
            @Override
            public void onDataFinish(Object object)
            {
                try
                {
                    JSONObject data = ((JSONObject)object).getJSONObject("Data");
                    List<ShopType> itemArray = new ShopTypeParser().parseJSON(data);
                    if (itemArray != null) {
                        // 顶级类目依次使用默认图标
                        int defaultIconPos = 0;
                        for (int i = 0; i < itemArray.size(); i++) {
                            if (itemArray.get(i).getParentID() == 0
                                    && defaultIconPos < DEFAULT_ICON_IDS.length) {
                                itemArray.get(i).setDefaultResIcon(DEFAULT_ICON_IDS[defaultIconPos]);
                                defaultIconPos++;
                            }
                        }
                        // The table is reset only when the parser returns a list. If it returns
                        // null, the table is untouched and the caller still gets
                        // onDataFinish(null).
                        ShopTypeTable shopTypeTable = ShopTypeTable.getInstance(mContext);
                        shopTypeTable.resetAllGroup(itemArray);
                    }

                    if(requestFinished != null)
                    {
                        // Null is passed on success because the data goes into ShopTypeTable, not
                        // to the listener.
                        requestFinished.onDataFinish(null);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    if(requestFinished != null)
                    {
                        // A parse failure is turned into error code 5001 with an empty message, so
                        // the caller sees it as a failed request.
                        requestFinished.onError(5001, "");
                    }
                }
            }

            /**
             * 请求失败
             * @param errorCode
             * @param message
             */
            public void onError(int errorCode, String message)
            {
                // Request failures skip the table and reach the caller with the original code and
                // message.
                if(requestFinished != null)
                {
                    requestFinished.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * 请求商家信息
     * @param shopID 商家ID
     * @param requestFinished 请求状态监听器
     */
    public void requestShopInfo(long shopID, final OnRequestListener requestFinished)
    {
        HashMap<String, String> param = new HashMap<String, String>();
        // The key here is written businessID, while ProductClient uses BusinessID; keys are sent
        // exactly as written.
        param.put("businessID", String.valueOf(shopID));
        UniversalRequest.requestUrl(mContext, PATH_GET_SHOP_INFO, param, new OnRequestListener()
        {
            @Override
            // 成功返回
            public void onDataFinish(Object object)
            {
                // Result array: index 0 holds the Shop and index 1 holds the List of Product.
                // Callers must cast each element by its position.
                Object[] ret = new Object[2];
                try
                {
                    // 获取商家信息
                    JSONObject data = ((JSONObject)object).getJSONObject("Data");
                    ShopInfoParser shopInfoParser = new ShopInfoParser();
                    Shop shop = shopInfoParser.parseJSON(data);
                    // 获取商品列表
                    List<Product> products = ShopInfoParser.resolveProductByShop(data);
                    ret[0] = shop;
                    ret[1] = products;
                    // 成功后回调
                    if(requestFinished != null)
                    {
                        requestFinished.onDataFinish(ret);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    if(requestFinished != null)
                    {
                        // Unreadable shop data is a failure too, reported as syncAllShopType does.
                        requestFinished.onError(5001, "");
                    }
                }
            }

            @Override
            // 失败返回
            public void onError(int errorCode, String message)
            {
                if(requestFinished != null)
                {
                    requestFinished.onError(errorCode, message);
                }
            }
        });
    }

}
