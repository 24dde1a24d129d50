/*
 * Sends a form-encoded POST through the shared Volley queue from VolleyTool. The params map is
 * first given to UniversalRequest.addHeader, logged entry by entry, and then returned from
 * getParams as the request body. With isReturnJson set, the reply text is parsed into a JSONObject
 * and handed to UniversalRequest.handleResponse. Otherwise the raw string goes to onDataFinish.
 * Network errors go to UniversalRequest.handleErrorResponse.
 */
package com.calvario.calvario.client;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvario.calvario.utils.VolleyTool;
import com.calvario.publiclib.utils.QLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringPostRequest {
	private static final String TAG = "StringPostRequest";

	public static void request(
			final String url,
			final Context mContext,
			final OnRequestListener requestListener,
			final Map<String, String> params,
			final boolean isReturnJson
			) {
		
		// The same map given to addHeader is the one later returned from getParams, so whatever
		// addHeader adds to it is sent as form fields.
		UniversalRequest.addHeader(mContext, params);
		QLog.i(TAG, "url:" + url);
		// params must be non-null, since its keys are read here before any request is built.
		Iterator<String> sIterator = params.keySet().iterator();
		while (sIterator.hasNext()) {
			String key = sIterator.next();
			QLog.i(TAG, key + ":" + params.get(key));
		}

		StringRequest sRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String responseString) {
						if (isReturnJson) {
							try {
								JSONObject response = new JSONObject(
										responseString);
								UniversalRequest.handleResponse(mContext, response, requestListener, false);
							} catch (JSONException e) {
								e.printStackTrace();
								// The listener is called without a null check, so callers must
								// always supply one. Text that is not valid JSON is reported as
								// error code 5001 with the exception's text.
								requestListener.onError(
										5001, e.toString());
							}
						} else {
							
                            byte[] reslut = responseString.getBytes();
							// Logs at most the first 20 bytes of the reply, encoded in the
							// platform default charset.
							for (int i=0;i<20 && i<reslut.length;i++){
			                    QLog.i(TAG,""+reslut[i]);
			                }
							
							requestListener.onDataFinish(responseString);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						UniversalRequest.handleErrorResponse(mContext, error,
								requestListener, false);

					}
				}) {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// Volley form-encodes this map as the POST body, including the entries
						// added by addHeader.
						return params;
					}

				};
		// Every request from this class shares the tag "StringPostRequest", so cancelling by that
		// tag affects all of them.
		sRequest.setTag(TAG);

		VolleyTool.getInstance(mContext).getRequestQueue().add(sRequest);

	}

	/**
	 * Convenience overload that reorders the arguments and always expects a JSON reply.
	 */
	public static void request(final Context mContext, String url,
			final Map<String, String> params,
			OnRequestListener requestListener) {
		request(url, mContext, requestListener, params, true);
	}

}
