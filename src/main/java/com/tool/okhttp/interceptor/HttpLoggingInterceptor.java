package com.tool.okhttp.interceptor;

import com.tool.util.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call through L: BASIC the request line and the status, HEADERS also the headers,
 * BODY also a text reply (up to 64 KB), FULL also the request body.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {NONE, BASIC, HEADERS, BODY, FULL}

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        L.d("--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) L.d(request.headers().toString());
        RequestBody body = request.body();
        if (level == Level.FULL && body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            L.d(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        L.d("<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) L.d(response.headers().toString());
        if (level.compareTo(Level.BODY) >= 0 && response.body() != null
                && isText(response.body().contentType()) && response.body().contentLength() <= MAX_BODY) {
            L.d(response.peekBody(MAX_BODY).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("form-urlencoded") || type.subtype().contains("xml"));
    }
}
