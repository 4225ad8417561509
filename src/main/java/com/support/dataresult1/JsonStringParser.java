package com.support.dataresult1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server answer into a JSONObject. Text that is not a JSON object gives an empty object, so
 * callers find no "error" key and take their failure path.
 */
public class JsonStringParser {
    private final String text;

    public JsonStringParser(String text) {
        this.text = text;
    }

    public JSONObject parse() {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
