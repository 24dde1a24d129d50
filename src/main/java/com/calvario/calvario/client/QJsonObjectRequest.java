/*
 * A Volley JsonObjectRequest whose retry policy is chosen by a constructor flag. It always decodes
 * the response body as UTF-8 JSON text, and any failure to decode or parse becomes a ParseError
 * for the error listener.
 */
package com.calvario.calvario.client;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class QJsonObjectRequest extends JsonObjectRequest {

	public QJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, boolean isSetTimeOut,
			int timeOut) {
		super(method, url, jsonRequest, listener, errorListener);
		// With the flag set, the given timeOut in milliseconds is used with 0 retries. Otherwise
		// 5000 ms is used with 1 retry and a backoff of 1.0, so Volley gives the retry 5000 + 5000
		// × 1.0 = 10000 ms.
		if (isSetTimeOut) {
			// custom timeout, no retries
			setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 0.0F));
		} else {
			setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		}

	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// The body is decoded as UTF-8 whatever charset the response headers name, and cache
			// headers are taken from the response for Volley's cache.
			JSONObject jsonObject = new JSONObject(new String(response.data, "utf-8"));
			result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (Exception je) {
			result = Response.error(new ParseError(je));
		}
		return result;

	}

}
