/*
 * Builds and sends the app's HTTP requests: GET requests go through a Volley queue, and POST
 * requests go through a new AsyncHttpClient. Callers pass a parameter map, and header fields are
 * written into it: version, IMEI and, when one is stored, the session id. For GET, the map is then
 * joined into a query string and appended to the URL. Replies reach an OnRequestListener. For GET,
 * a "Code" of 1 goes to onDataFinish; other codes become onError, a toast or a forced return to
 * the entry screen, depending on background mode. Network availability is checked before each
 * send.
 */
package com.calvario.calvario.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.calvario.calvario.R;
import com.calvario.calvario.ui.EntryActivity;
import com.calvario.calvario.utils.UserUtils;
import com.calvario.calvario.utils.VolleyTool;
import com.calvario.publiclib.utils.Encrypt;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.UrlConstants;
import com.calvario.publiclib.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 * 
 */
public class UniversalRequest {

	private static final String TAG = "UniversalRequest";
	/**BuyGou地址**/
	public static final String REQUEST_URL_BASE_APP = UrlConstants.RequsetBaseURLString+"/";
	/**基础地址**/
	public static final String REQUEST_URL_BASE = UrlConstants.RequsetBaseURLString;
	/**客户端类型**/
	public static final String REQUEST_FORM_TYPE = "param.clientType=android";
	/**sessionid**/
	public final static String REQUEST_HEAD_SESSIONID = "header.sid";
	/**
	 * Key of the client type parameter; addClientType pairs it with "android", the same pair
	 * REQUEST_FORM_TYPE spells out in query form.
	 */
	public final static String REQUEST_PARAM_FORM_TYPE = "param.clientType";

	/**
	 * 获得Head
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getHeaderString(Context mContext) {
		// The returned string starts with '&' so it can be appended straight after an existing
		// query string; the sid part appears only when a session id is stored, e.g.
		// "&header.version=V&header.imei=I&header.sid=S".
		String sid = Utils.getSessionID(mContext);
		if (TextUtils.isEmpty(sid)) {
			return String.format("&header.version=%s&header.imei=%s", Utils.getVersion(), Utils.getIMEI(mContext));
		} else {
			return String.format("&header.version=%s&header.imei=%s&header.sid=%s", Utils.getVersion(),
					Utils.getIMEI(mContext), sid);
		}
	}

	public static String getHeaderStringWithoutSessionId(Context mContext) {
		return String.format("&header.version=%s&header.imei=%s", Utils.getVersion(), Utils.getIMEI(mContext));
	}

	/**
	 * 添加Head不带SessionID
	 * 
	 * @param mContext
	 */
	public static void addHeaderWithoutSessionId(Context mContext, Map<String, String> params) {
		params.put("header.version", Utils.getVersion());
		params.put("header.imei", Utils.getIMEI(mContext));
	}

	/**
	 * Writes into the caller's map, so the header fields stay in it after the call; header.sid is
	 * added only for a non-empty session id.
	 */
	public static void addHeader(Context mContext, Map<String, String> params) {
		addHeaderWithoutSessionId(mContext, params);
		String sid = Utils.getSessionID(mContext);
		if (!TextUtils.isEmpty(sid)) {
			params.put(REQUEST_HEAD_SESSIONID, sid);
		}
	}

	/**
	 * 添加安全码
	 * @param params
	 */
	private static void addSecurity(Map<String, String> params) {
		// The signature input is every key followed by its value with no separators, in key order
		// (for {b:"2", a:"1"} that is "a1b2"), then the session id appended once more if present;
		// its MD5 becomes securityCode, so parameters added afterwards are not covered.
		String sign=sortMap(params);
		if(params.containsKey(REQUEST_HEAD_SESSIONID)){
			sign+=params.get(REQUEST_HEAD_SESSIONID);
		}
		String securityCode= Encrypt.md5(sign);
		params.put("securityCode", securityCode);
	}
	/**
	 * 客户端类型Android
	 * @param params
	 */
	public static void addClientType(Map<String, String> params){
		params.put(REQUEST_PARAM_FORM_TYPE, "android");
    }
	/**
	 * 发起请求 不带sessionID
	 * 
	 * @param mContext
	 * @param reqUrl
	 * @param params
	 * @param requestFinished
	 */
	public static void requestUrlWithoutSessionId(Context mContext, String reqUrl, Map<String, String> params,
			OnRequestListener requestFinished) {
		requestUrlWithoutSessionId(mContext, reqUrl, params, requestFinished, false);
	}

	public static void requestUrlWithoutSessionId(Context mContext, String reqUrl, Map<String, String> params,
			OnRequestListener requestFinished, boolean isBackgroud) {

		// A null or empty map is replaced by a fresh one, so only a non-empty caller map gets the
		// header fields written into it.
		if (params == null || params.size() == 0) {
			params = new HashMap<String, String>();
		}

		addHeaderWithoutSessionId(mContext, params);
		// No '?' is inserted, so reqUrl must already end with one, as in ".../CheckUpdate?".
		String url = reqUrl + getMapString(params);

		// Turns the timeout flag on with a value of 2500, whereas requestUrl and requestBackground
		// pass it off with 0.
		requestUrlWithTimeOut(UniversalRequest.class.getSimpleName(), mContext, url, requestFinished, true, 2500,
				isBackgroud);
	}

	/**
	 * 后台发起请求
	 * 
	 * @param requestFinished
	 */
	public static void requestBackground(Context mContext, String reqUrl, Map<String, String> params,
			OnRequestListener requestFinished) {

		if (params == null || params.size() == 0) {
			params = new HashMap<String, String>();
		}

		addHeader(mContext, params);
		String url = reqUrl + getMapString(params);

		// Background mode suppresses the error toasts and the login redirect in the response
		// handlers; the no-network toast in requestUrlWithTimeOut is still shown.
		requestUrlWithTimeOut(UniversalRequest.class.getSimpleName(), mContext, url, requestFinished, false, 0, true);
	}

	/**
	 * 发起请求
	 * 
	 * @param mContext
	 * @param reqUrl
	 * @param params
	 * @param requestFinished
	 */
	public static void requestUrl(Context mContext, String reqUrl, Map<String, String> params,
			OnRequestListener requestFinished) {

		if (params == null || params.size() == 0) {
			params = new HashMap<String, String>();
		}

		addHeader(mContext, params);
		String url = reqUrl + getMapString(params);

		requestUrl(UniversalRequest.class.getSimpleName(), mContext, url, requestFinished);
	}

	/**
	 * 把参数拼接成url参数串
	 * */
	public static String getMapString(Map<String, String> map) {
		// Keys are appended as they are and values URL-encoded, in the map's iteration order,
		// which a HashMap leaves unspecified; {q:"a b"} gives "q=a+b" and an empty map gives "".
		int num = 0;
		StringBuffer stringBuffer = new StringBuffer();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			if (num > 0) {
				stringBuffer.append("&");
			}
			String value = chineseEncode(map.get(key));
			stringBuffer.append(key + "=" + value);
			num++;
		}
		return stringBuffer.toString();
	}

	/**
	 * 对map中的key按照字母表排序
	 * 
	 * @param map
	 * @return
	 */
	private static String sortMap(Map<String, String> map) {
		Set<String> keySet = map.keySet();
		List<String> list = new ArrayList<String>(keySet);
		Collections.sort(list, new StringCompartor());
		// Iteration follows the TreeSet's natural, case-sensitive String order, so keys "a" and
		// "B" come out as "B", "a".
		TreeSet<String> treeSet = new TreeSet<String>(list);
		StringBuffer sb = new StringBuffer();
		for (String key : treeSet) {
			sb.append(key);
			sb.append(map.get(key));
		}
		return sb.toString();
	}

	/**
	 * 字符串排序
	 * 
	 */
	private static class StringCompartor implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			// Compares keys ignoring case by lower-casing both in the device's default locale.
			return lhs.toLowerCase(Locale.getDefault()).compareTo(rhs.toLowerCase(Locale.getDefault()));
		}
	}

	/**
	 * 发起请求
	 * 
	 * @param mContext
	 * @param reqUrl
	 * @param requestFinished
	 */
	public static void requestUrlWithTimeOut(String tag, final Context mContext, String reqUrl,
			final OnRequestListener requestFinished, Boolean isSetTimeOut, int nTimeOut) {
		requestUrlWithTimeOut(tag, mContext, reqUrl, requestFinished, isSetTimeOut, nTimeOut, false);
	}

	public static void requestUrlWithTimeOut(String tag, final Context mContext, String reqUrl,
			final OnRequestListener requestFinished, Boolean isSetTimeOut, int nTimeOut, final boolean isBackground) {

		QLog.i(TAG, reqUrl);
		// Without a network nothing is queued: the toast is shown even for background requests,
		// and the listener gets 5002 with the server-busy text.
		if (!Utils.GetNetWorkStatus(mContext)) {
			QToast.showShortTime(mContext, R.string.network_unconnected);
			if (requestFinished != null) {
				requestFinished.onError(5002, mContext.getResources().getString(R.string.network_server_busy));
			}
			return;
		}
		QJsonObjectRequest jsonObjectRequest = new QJsonObjectRequest(Request.Method.GET, reqUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						handleResponse(mContext, response, requestFinished, isBackground);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(mContext, error, requestFinished, isBackground);
						error.printStackTrace();
					}
				}, isSetTimeOut, nTimeOut);
		// The tag lets the queue cancel these requests as a group; the map-based wrappers here all
		// pass this class's simple name.
		jsonObjectRequest.setTag(tag);
		VolleyTool.getInstance(mContext).getRequestQueue().add(jsonObjectRequest);

	}

	/**
	 * 处理请求错误
	 * @param mContext
	 * @param volleyError
	 * @param requestFinished
	 * @param isBackground
	 */
	public static void handleErrorResponse(Context mContext, VolleyError volleyError,OnRequestListener requestFinished,
			boolean isBackground){
		volleyError.printStackTrace();
		// The listener always gets 5002 with the error's text, even in background mode; only the
		// toast depends on isBackground, with the timeout message for TimeoutError and the
		// server-busy message otherwise.
		if(requestFinished!=null){
			requestFinished.onError(5002, volleyError.toString());
		}
		if(!isBackground){
			if (volleyError instanceof TimeoutError) {
				QToast.show(mContext, R.string.network_timeout, Toast.LENGTH_SHORT);
			} else {
				QToast.show(mContext,R.string.network_server_busy, Toast.LENGTH_SHORT);
			}
		}

	}
	
	/**
	 * 处理返回结果
	 * @param mContext
	 * @param response
	 * @param requestFinished
	 * @param isBackground
	 */
	public static void handleResponse(Context mContext, JSONObject response,OnRequestListener requestFinished, boolean isBackground){
		try {
			// A reply without an integer "Code" throws JSONException and ends in onError with
			// 5001.
			int errorcode = response.getInt("Code");

			if (errorcode == 1) {
				QLog.i(TAG, "Success");
				if (requestFinished != null) {
					requestFinished.onDataFinish(response);
				}
			} else {

				// Background requests turn any code other than 1 into 5000 with the raw JSON,
				// skipping all the special cases below.
				if(isBackground){
					// 不显示错误，直接返回
					if (requestFinished != null) {
						requestFinished.onError(5000, response.toString());
					}
					return;
				}

				// 301 and 302 reach the listener with their own code and no UI; every other
				// failure is reported as 5000 or handled by the re-login branch.
				if (errorcode != 302&&errorcode!=301) {

					// 501/502/503：登录超时
					if (errorcode == 501||errorcode==502
							||errorcode==503) {
						QToast.showShortTime(mContext, "登录超时，请重新登录");
						QLog.e(TAG, "登录超时，请重新登录");
						// This branch clears the stored login and opens EntryActivity without
						// calling the listener, so callers get neither onDataFinish nor onError
						// for 501-503 outside background mode.
						UserUtils.clearUserLoginInfo(mContext);
						Intent i = new Intent(mContext, EntryActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(i);
					} else {
						// "Msg" is read here, so a reply missing it ends in the 5001 path instead
						// of 5000.
						UrlConstants.showUrlErrorCode(mContext, errorcode, response.getString("Msg"));
						QLog.e(TAG, "Error:" + response);
						if (requestFinished != null) {
							requestFinished.onError(5000, response.toString());
						}
					}
				} else {
					if (requestFinished != null) {
						requestFinished.onError(errorcode, response.toString());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (requestFinished != null) {
				requestFinished.onError(5001, e.toString());
			}
		}
	}
	
	public static void requestUrl(String tag, final Context mContext, String reqUrl,
			final OnRequestListener requestFinished) {
		requestUrlWithTimeOut(tag, mContext, reqUrl, requestFinished, false, 0);
	}

	/**
	 * 字符转码
	 * 
	 * @param str
	 * @return
	 */
	public static String chineseEncode(String str) {
		try {
			// A null input yields "", so getMapString writes "key=" rather than "key=null".
			return str == null ? "" : URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置用户头像
	 * @param imageUrl 头像路径
	 */
	public static Boolean setHeadImg(NetworkImageView headImg, Context mContext, String sex, String imageUrl) {
		// A missing sex or "1" selects the male default image and any other value the female one;
		// e.g. "2" gives headimg_woman.
		if(TextUtils.isEmpty(sex) || sex.equals("1")){
			headImg.setDefaultImageResId(R.drawable.headimg_man);// 默认图
		}else{
			headImg.setDefaultImageResId(R.drawable.headimg_woman);// 默认图
		}
		
		headImg.setImageUrl(imageUrl, 
                  VolleyTool.getInstance(mContext)
                            .getImageLoader());
		
		// The result only says whether a URL was supplied, not whether it loaded, since loading
		// happens later in the image loader.
		return !TextUtils.isEmpty(imageUrl);
	}

	/**
	 * Post请求
	 * @param mContext  上下文
	 * @param reqUrl    URL
	 * @param params    参数
	 * @param requestFinished   回调
	 */
	public static void syncPostJson(Context mContext, String reqUrl, Map<String, String> params,
									final OnRequestListener requestFinished) {
		QLog.i(TAG, "syncPost:"+reqUrl+","+params);
		if (!Utils.GetNetWorkStatus(mContext)) {
			QToast.showShortTime(mContext, R.string.network_unconnected);
			if (requestFinished != null) {
				requestFinished.onError(5002, mContext.getResources().getString(R.string.network_server_busy));
			}
			return;
		}
        // Unlike the GET paths there is no null replacement here, so params must be non-null; no
        // security code or client type is added.
        addHeader(mContext,params);
		RequestParams requestParams = new RequestParams(params);


		// A new client is created per call and the post is asynchronous, so the method returns
		// before any reply arrives.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		asyncHttpClient.post(reqUrl, requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(final int statusCode, Header[] headers, final JSONObject response){
				QLog.i(TAG, "onSuccess:"+response);
				// The listener runs on a newly started thread, so it must not update views
				// directly.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (requestFinished != null) {
							requestFinished.onDataFinish(response);
						}
					}
				}).start();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
				QLog.i(TAG, "onFailure:" + errorResponse);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (requestFinished != null) {
							// The code comes from the body's "Code" when the body parsed as an
							// object, else 0; the message is always "onFailure".
							int errorCode = errorResponse != null ? errorResponse.optInt("Code") : 0;
							requestFinished.onError(errorCode, "onFailure");
						}
					}
				}).start();
			}
			// A reply that is not a JSON object, such as an error page, a JSON array or plain text,
			// fails the same way.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				onFailure(statusCode, headers, null, (JSONObject) null);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				onFailure(statusCode, headers, null, (JSONObject) null);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	public static void syncPostFile(Context mContext, String reqUrl, Map<String, String> params,
									final OnRequestListener requestFinished) {
		QLog.i(TAG, "syncPost:"+reqUrl+","+params);
		if (!Utils.GetNetWorkStatus(mContext)) {
			QToast.showShortTime(mContext, R.string.network_unconnected);
			if (requestFinished != null) {
				requestFinished.onError(5002, mContext.getResources().getString(R.string.network_server_busy));
			}
			return;
		}
		addHeader(mContext,params);
		RequestParams requestParams = new RequestParams(params);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The handler writes the response body to a temporary file, and both callbacks receive
		// that file.
		asyncHttpClient.post(reqUrl, requestParams, new FileAsyncHttpResponseHandler(mContext) {
			@Override
			public void onFailure(final int statusCode, Header[] headers, Throwable throwable, final File file) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (requestFinished != null) {
							// The HTTP status code is passed as the error code here, not a server
							// "Code".
							requestFinished.onError(statusCode, "onFailure");
						}
					}
				}).start();

			}

			@Override
			public void onSuccess(final int statusCode, Header[] headers, final File file) {
				QLog.i(TAG, "onSuccess");
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (requestFinished != null) {
							FileInputStream fin = null;
							try {
								fin = new FileInputStream(file);
								QLog.i(TAG,"文件大小："+fin.available()/1024+"k");
								// The buffer is sized from available(); e.g. a 2048-byte file logs
								// a size of 2 k and yields a 2048-byte array for onDataFinish.
								byte[] bytes = new byte[fin.available()];
								fin.read(bytes);
								fin.close();
								requestFinished.onDataFinish(bytes);
								return;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Reached only when opening or reading the file failed, since success
							// returns early.
							requestFinished.onError(statusCode, "onFailure");

						}
					}
				}).start();
			}
		});
	}
	/**
	 * 对象转成url传参
	 * @param params
	 * @return
     */
	public static String encodeParameters(Map<String, String> params) {
		String paramsEncoding = "UTF-8";
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every pair, including the first, is prefixed with '&', and both keys and values
                // are encoded; {a:"x y"} gives "&a=x+y" and an empty map gives "".
                encodedParams.append('&');
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
	}
}
