/*
 * Callback that reads the body as JSON and maps it with Gson onto the type argument a subclass
 * gives; every hook is empty except failure, which prints the stack trace.
 */
package com.tool.okhttp.callback;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName EntityCallback
 * @Description 解析json为对象
 */
public class EntityCallback<T> implements Callback<T> {

    @Override
    public void onStart(Call call, Request request) {

    }

    @Override
    public void onProgress(long complete, long total) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onFiled(Call call, Throwable throwable) {
        throwable.printStackTrace();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseResponse(Response response) throws IOException {

        String res = response.body().string();
        // T is read from the generic superclass, so this needs a subclass naming a concrete type,
        // e.g. new EntityCallback<User>() {}, because a plain instance has no type argument there.
        Class<T> classz = (Class<T>) ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(res, classz);
    }
}
