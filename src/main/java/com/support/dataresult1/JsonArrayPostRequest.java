/*
 * Volley calls parseNetworkResponse off the main thread to decode the body into a JSONArray, then
 * deliverResponse hands the parsed array to the listener. A failed parse becomes an error
 * response, which the base Request sends to the error listener instead.
 */
package com.support.dataresult1;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A POST request whose form fields come from the caller's getParams override and whose answer is
 * read as a JSON array.
 */
public class JsonArrayPostRequest extends Request<JSONArray> {
    private final Response.Listener<JSONArray> listener;

    public JsonArrayPostRequest(String url, Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with utf-8 when it names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A body holding a JSON object instead of an array fails here with a JSONException.
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Wrapping the exception in ParseError routes it to the error listener, not the
            // success listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse(response);
    }
}
