/*
 * Sends order requests to the server for the current member: submitting new orders, listing them
 * by type with paging, and cancelling, completing or deleting one by ID. Each method builds a
 * string parameter map and passes it with a fixed endpoint to StringPostRequest (submit) or
 * UniversalRequest (the rest). The caller's listener receives the result unprocessed. The member
 * ID comes from the account stored for the context.
 */
package com.calvario.calvario.client;

import android.content.Context;
import android.text.TextUtils;

import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.publiclib.utils.UrlConstants;
import com.calvario.publiclib.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookClient {
    private static BookClient mInstance = null;

    private Context mContext;

    private static final String PATH_SUBMIT_BOOK_INFO = UrlConstants.RequsetBaseURLString + "/SubmitOrderInfo?";
    private static final String PATH_GET_BOOK_LIST = UrlConstants.RequsetBaseURLString + "/GetMemberOrderList?";
    private static final String PATH_CANCEL_BOOK = UrlConstants.RequsetBaseURLString + "/CancelOrder?";
    private static final String PATH_COMPLETE_BOOK = UrlConstants.RequsetBaseURLString + "/MemberCompleteOrder?";
    private static final String PATH_DELETE_BOOK = UrlConstants.RequsetBaseURLString + "/DeleteMemberOrder?";

    /**
     * Public, unlike the other clients' constructors, so instances can be made outside
     * getInstance; getInstance still keeps the first one it creates.
     */
    public BookClient(Context context) {
        mContext = context;
    }

    public static BookClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BookClient(context);
        }
        return mInstance;
    }

    /**
     * Serialises every BookInfo into one JSON array sent as "orderJson", one object per shop order
     * with its products nested under "OrderDetail". Example: two shops holding three products
     * between them give a two-element array whose detail arrays hold three entries in total.
     */
    public void submitBookInfo(ArrayList<BookInfo> bookArray, String addressID, boolean usePoint, int point, OnRequestListener listener) {

        Map<String, String> reqParams = new HashMap<>();
        try {
            JSONArray infoArray = new JSONArray();
            reqParams.put("MemberID", Utils.getAccountUin(mContext));

            JSONObject obj;
            for (BookInfo info : bookArray) {
                obj = new JSONObject();
                infoArray.put(obj);
                // The same usePoint flag and point amount are written into every order in the
                // array; they are not split between shops.
                if (usePoint) {
                    obj.put("IsIntegral", "1");
                    obj.put("PayIntegral", String.valueOf(point));
                } else {
                    obj.put("IsIntegral", "0");
                }

                obj.put("MemberAddressID", addressID);
                obj.put("BusinessID", info.getShop().getShopID());
                obj.put("PayTypeID", info.getPayWay());
                obj.put("PayAmount", info.getPayPriceFormat());
                // ExpressFee is sent as 0 for every order, whatever the BookInfo holds.
                obj.put("ExpressFee", 0);
                // Msg is left out of the order entirely when it is null or empty.
                if (!TextUtils.isEmpty(info.getMsg())) {
                    obj.put("Msg", info.getMsg());
                }
                JSONArray infoProductArray = new JSONArray();
                obj.put("OrderDetail", infoProductArray);
                for (CartProduct cProduct : info.getProducts()) {
                    JSONObject pObj = new JSONObject();
                    infoProductArray.put(pObj);
                    pObj.put("ProductID", cProduct.getProductID());
                    pObj.put("Count", cProduct.getCount());
                }
            }
            reqParams.put("orderJson", infoArray.toString());

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        StringPostRequest.request(mContext, PATH_SUBMIT_BOOK_INFO, reqParams, listener);

    }

    /**
     * type, pageIndex and pageSize are sent unchanged as decimal strings; their ranges are left to
     * the server.
     */
    public void getBookListByType(int type, int pageIndex, int pageSize, OnRequestListener listener) {

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("memberID", Utils.getAccountUin(mContext));
        reqParams.put("type", String.valueOf(type));
        reqParams.put("pageIndex", String.valueOf(pageIndex));
        reqParams.put("pageSize", String.valueOf(pageSize));
        UniversalRequest.requestUrl(mContext, PATH_GET_BOOK_LIST, reqParams, listener);
    }


    /**
     * Cancel, complete and delete each send only the order ID, under "orderID", to their own
     * endpoint.
     */
    public void cancelBook(String bookID, OnRequestListener listener) {

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderID", bookID);
        UniversalRequest.requestUrl(mContext, PATH_CANCEL_BOOK, reqParams, listener);

    }

    public void completeBook(String bookID, OnRequestListener listener) {

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderID", bookID);
        UniversalRequest.requestUrl(mContext, PATH_COMPLETE_BOOK, reqParams, listener);
    }

    public void deleteBook(String bookID, OnRequestListener listener) {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderID", bookID);
        UniversalRequest.requestUrl(mContext, PATH_DELETE_BOOK, reqParams, listener);
    }
}
