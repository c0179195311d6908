/*
 * Parses each reply as a JSONObject; text that is not a JSON object throws, which VolleyHelper
 * reports as code 1.
 */
package com.tool.volleyclient;

import org.json.JSONObject;

/**
 * 回复为JSON对象的helper
 */
public abstract class VolleyJsonHelper<T> extends VolleyHelper<T, JSONObject> {

    public VolleyJsonHelper(VolleyDataListener<T> listener) {
        super(listener);
    }

    @Override
    JSONObject parse(String response) throws Exception {
        return new JSONObject(response);
    }
}
