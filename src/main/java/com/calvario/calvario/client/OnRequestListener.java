/*
 * Callback pair through which the clients report a request's error code and text, or its result.
 */
package com.calvario.calvario.client;

public interface OnRequestListener {
	public void onError(int code, String info);
	public void onDataFinish(Object data);
}
