/*
 * Requests an update check from the server through one lazily created shared instance:
 * requestCheckUpdate builds a map with the installed version code and client type and sends it
 * through UniversalRequest's GET path that omits the session id.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.calvario.publiclib.utils.Utils;

import java.util.HashMap;

/**
 * 更新 版本相关
 */
public class UpdateClient {

	private static UpdateClient mInstance = null;
	private Context mContext;

	private HashMap<String, String> param;

	public static UpdateClient getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed later are ignored.
		if (mInstance == null) {
			mInstance = new UpdateClient(context);
		}
		return mInstance;
	}

	public UpdateClient(Context context) {
		mContext = context;
	}

	/**
	 * 检查更新
	 * 
	 * @param requestFinished
	 * @param isBackground
	 */
	public void requestCheckUpdate(OnRequestListener requestFinished, boolean isBackground) {
		String url = String.format("%s/CheckUpdate?", UniversalRequest.REQUEST_URL_BASE);
		param = new HashMap<String, String>();
		param.put("clientVersion", String.valueOf(Utils.getSoftVersionCode(mContext)));
		UniversalRequest.addClientType(param);
		UniversalRequest.requestUrlWithoutSessionId(mContext, url, param, requestFinished, isBackground);
	}

}
