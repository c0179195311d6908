package com.tool.okhttp.request.builder;

import com.tool.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Url, tag, headers and params of one request; subclasses put the params into the request.
 */
public abstract class RequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();
    protected Request.Builder builder = new Request.Builder();

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder heads(Map<String, String> heads) {
        if (heads != null) headers.putAll(heads);
        return this;
    }

    public RequestBuilder addHead(String key, String val) {
        headers.put(key, val);
        return this;
    }

    public RequestBuilder params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return this;
    }

    public RequestBuilder addParam(String key, String val) {
        params.put(key, val);
        return this;
    }

    protected abstract void buildParams();

    public RequestCall build() {
        builder.url(url).tag(tag);
        for (Map.Entry<String, String> head : headers.entrySet()) {
            builder.addHeader(head.getKey(), head.getValue());
        }
        buildParams();
        return new RequestCall(builder.build());
    }
}
