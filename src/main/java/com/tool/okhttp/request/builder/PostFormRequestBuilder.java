package com.tool.okhttp.request.builder;

import java.util.Map;

import okhttp3.FormBody;

/**
 * POST of the params as application/x-www-form-urlencoded.
 */
public class PostFormRequestBuilder extends RequestBuilder {

    @Override
    protected void buildParams() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        builder.post(form.build());
    }
}
