/*
 * Lifecycle hooks for one HTTP call; parseResponse turns the raw Response into the T handed to
 * onSuccess.
 */
package com.tool.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public interface Callback<T> {
    void onStart(Call call, Request request);
    void onProgress(long complete, long total);
    void onSuccess(T t);
    void onFiled(Call call, Throwable throwable);

    T parseResponse(Response response) throws IOException;
}
