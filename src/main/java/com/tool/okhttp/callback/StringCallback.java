/*
 * Default Callback that returns the response body as a String and leaves every hook empty, so
 * callers override only the hooks they need.
 */
package com.tool.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName StringCallback
 * @Description 默认实现返回string
 */
public class StringCallback implements Callback<String> {

    @Override
    public void onStart(Call call, Request request) {

    }

    @Override
    public void onProgress(long complete, long total) {

    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onFiled(Call call, Throwable throwable) {

    }

    @Override
    public String parseResponse(Response response) throws IOException {
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }
}
