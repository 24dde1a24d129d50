/*
 * Base for parsers that map a JSON object to type T, with a shared envelope check on the raw
 * response text.
 */
package com.calvario.calvario.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [BaseParser] 所有解析器的基类<BR>
 * 
 * @param <T>
 * 
 */
public abstract class BaseParser<T> {

    public abstract T parseJSON(JSONObject jsonStr) throws JSONException;
    
    public String checkResponse(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return null;
        }
        //加入Json格式校验
        JSONObject resultJObj = new JSONObject(jsonStr);
        String response = resultJObj.getString("response");
        
        // Returns the response field's text unless it is exactly "error"; a missing field throws
        // JSONException instead.
        if (response != null&&!response.equals("error")) {
            return response;
        }
        return null;
    }
}
