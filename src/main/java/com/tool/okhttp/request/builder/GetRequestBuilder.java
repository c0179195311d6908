package com.tool.okhttp.request.builder;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET: the params go into the url's query, URL-encoded.
 */
public class GetRequestBuilder extends RequestBuilder {

    @Override
    protected void buildParams() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        builder.url(urlBuilder.build()).get();
    }
}
