/*
 * Blocking GET through the OkHttp builder from HttpUtils; it must run off the main thread.
 */
package com.garbemex.chargingpile.http;

import com.tool.okhttp.HttpUtils;

import java.io.IOException;

import okhttp3.Response;

/**
 * 同步的HTTP请求(在后台线程调用)
 */
public class HttpUtil {
    private HttpUtil() {
    }

    /** GET url, 返回UTF-8的回复; 非200时返回null */
    public static String doGet(String url) throws IOException {
        // execute blocks until the reply arrives and throws IOException on network failure.
        Response response = HttpUtils.getBuilder().url(url).build().execute();
        try {
            return response.code() == 200 ? response.body().string() : null;
        } finally {
            // Closed in finally, so the connection is released whether the body was read, skipped
            // or failed.
            response.close();
        }
    }
}
