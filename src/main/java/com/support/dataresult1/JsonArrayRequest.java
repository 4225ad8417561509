package com.support.dataresult1;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONArray;

/**
 * A GET request for a JSON array that sends the given headers with it.
 */
public class JsonArrayRequest extends com.android.volley.toolbox.JsonArrayRequest {
    private final Map<String, String> headers;

    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener, Map<String, String> headers) {
        super(url, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
