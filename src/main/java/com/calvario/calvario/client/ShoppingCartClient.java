/*
 * Adds, deletes, clears and lists a member's shopping-cart entries through
 * UniversalRequest.requestUrl, each with string parameters. The add, delete and clear requests
 * ignore the response body and report success as onDataFinish(null). The list request parses
 * "Data" with ShoppingCartParser, and a JSONException becomes onError(5001, ""). Errors from the
 * request are forwarded unchanged, and every callback is skipped when the caller's listener is
 * null.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.calvario.bean.CartItem;
import com.calvario.calvario.parser.ShoppingCartParser;
import com.calvario.publiclib.utils.UrlConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartClient {
	/**
	 * Created lazily by getInstance; the first caller's Context is kept for all requests.
	 */
	private static ShoppingCartClient mInstance;
	private Context mContext; // 上下文
	private static final String PATH_ADD = UrlConstants.RequsetBaseURLString
			+ "/AddShopCart?";
	private static final String PATH_DELETE = UrlConstants.RequsetBaseURLString
			+ "/DeleteShopCart?";
	private static final String PATH_CLEAR_ALL = UrlConstants.RequsetBaseURLString
			+ "/ClearShopCart?";
	private static final String PATH_GET_LIST = UrlConstants.RequsetBaseURLString
			+ "/GetMemberShopCartList?";

	/**
	 * private constructor
	 * 
	 * @param context
	 */
	private ShoppingCartClient(Context context) {
		this.mContext = context;
	}

	public static ShoppingCartClient getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ShoppingCartClient(context);
		}
		return mInstance;
	}

	/**
	 * 购物车添加商品
	 * 
	 * @param userID
	 * @param productID
	 * @param count
	 * @param requestListener
	 */
	public void requestAdd(long userID, long productID, int count,
			final OnRequestListener requestListener) {
		// Example: userID 42, productID 1001, count 2 gives MemberID=42, ProductID=1001, Count=2,
		// all as strings. The count is sent without any check on its range.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("MemberID", String.valueOf(userID));
		param.put("ProductID", String.valueOf(productID));
		param.put("Count", String.valueOf(count));
		UniversalRequest.requestUrl(mContext, PATH_ADD, param, new OnRequestListener() {
			@Override
			public void onDataFinish(Object object) {
				if (requestListener != null) {
					// The reply body is discarded; reaching this callback is treated as success.
					requestListener.onDataFinish(null);
				}

			}

			public void onError(int errorCode, String message) {
				if (requestListener != null) {
					requestListener.onError(errorCode, message);
				}
			}
		});
	}

	/**
	 * 购物车删除商品
	 * 
	 * @param productIDs
	 * @param requestListener
	 */
	public void requestDelete(List<Long> productIDs,
			final OnRequestListener requestListener) {
		HashMap<String, String> param = new HashMap<String, String>();
		// With a null list the IDs key is left out, and the request is still sent with an empty
		// map.
		if (productIDs != null) {
			int len = productIDs.size();
			String idsStr = "";

			// Each id is followed by a comma. For example, [3, 7] gives "3,7," with a trailing
			// comma, and an empty list gives "".
			for (int i = 0; i < len; i++) {
				idsStr += String.valueOf(productIDs.get(i));
				idsStr += ",";
			}
			param.put("IDs", idsStr);
		}
		UniversalRequest
				.requestUrl(mContext, PATH_DELETE, param,
						new OnRequestListener() {
							@Override
							public void onDataFinish(Object object) {
								if (requestListener != null) {
									requestListener.onDataFinish(null);
								}

							}

							public void onError(int errorCode,
									String message) {
								if (requestListener != null) {
									requestListener.onError(errorCode,
											message);
								}
							}
						});
	}

	/**
	 * 清空购物车
	 * 
	 * @param userID
	 * @param requestListener
	 */
	public void requestClearAll(long userID, final OnRequestListener requestListener) {
		HashMap<String, String> param = new HashMap<String, String>();
		// Only the member id is sent; the whole cart for that member is the target.
		param.put("MemberID", String.valueOf(userID));
		UniversalRequest.requestUrl(mContext, PATH_CLEAR_ALL, param,
				new OnRequestListener() {
					@Override
					public void onDataFinish(Object object) {
						if (requestListener != null) {
							requestListener.onDataFinish(null);
						}

					}
					public void onError(int errorCode, String message) {
						if (requestListener != null) {
							requestListener.onError(errorCode, message);
						}
					}
				});
	}

	/**
	 * 购物车列表
	 * 
	 * @param userID
	 * @param requestListener
	 */
	public void requestGetList(long userID, final OnRequestListener requestListener) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("MemberID", String.valueOf(userID));
		UniversalRequest.requestUrl(mContext, PATH_GET_LIST, param,
				new OnRequestListener() {
					@Override
					public void onDataFinish(Object object) {
						// Filled only when parsing succeeds; the failure path below returns before
						// this list is delivered.
						List<CartItem> itemArray = null;
						try {
							JSONObject data = ((JSONObject) object)
									.getJSONObject("Data");
							itemArray = new ShoppingCartParser()
									.parseJSON(data);
						} catch (JSONException e) {
							e.printStackTrace();
							// An unreadable cart is reported as an error, not as a null list.
							if (requestListener != null) {
								requestListener.onError(5001, "");
							}
							// Returning here stops the listener from also getting
							// onDataFinish(null) after the onError call.
							return;
						}
						if (requestListener != null) {
							requestListener.onDataFinish(itemArray);
						}

					}

					public void onError(int errorCode, String message) {
						if (requestListener != null) {
							requestListener.onError(errorCode, message);
						}
					}
				});
	}
}
