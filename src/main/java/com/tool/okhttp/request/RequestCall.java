/*
 * Wraps one OkHttp Request and runs it in one of three ways: execute blocks and returns the
 * Response, observable emits the body text as a Flowable, and enqueue runs it in the background
 * and reports through a Callback. Each of the three first calls newCall, which builds a Call from
 * the shared HttpUtils client with this object's timeouts applied. The timeout setters therefore
 * take effect only when called before one of them. In observable and enqueue, status 400 to 599
 * counts as failure, with the body text as the error message.
 */
package com.tool.okhttp.request;

import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.Callback;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private HttpUtils manager;
    protected Call call;

    /**
     * Timeouts in milliseconds; zero or less means the HttpUtils default, which newCall writes
     * back into the field.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    private Request request;
    public RequestCall(Request request) {
        this.request = request;
        manager = HttpUtils.getInstance();
    }

    public Response execute() throws IOException{
        newCall();
        return call.execute();
    }

    public Flowable<String> observable(){
        newCall();
        // The Call is built now but executes only on subscription, on an io thread, with its item
        // delivered on the Android main thread.
        Flowable<String> flowable = Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                try {
                    Response response = call.execute();
                    if (response.code() >= 400 && response.code() <= 599) {
                        e.onError(new RuntimeException(response.body().string()));
                    } else {
                        String res = response.body().string();
                        e.onNext(res);
                        e.onComplete();
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }, BackpressureStrategy.BUFFER);

        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> void enqueue(final Callback<T> callback) {
        newCall();
        // onStart runs on the caller's thread before the call is queued, so a FileCallback has its
        // files set up before parseResponse reads them.
        if (callback != null)
            callback.onStart(call, request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() >= 400 && response.code() <= 599) {
                        onFailed(call, callback, new RuntimeException(response.body().string()));
                    } else if (callback != null) {
                        // Parsing runs on OkHttp's background thread, so a file download does not
                        // block the handler's thread; with a null callback a successful reply is
                        // neither parsed nor reported.
                        T t = callback.parseResponse(response);
                        onSuccess(callback, t);
                    }
                } catch (Exception e) {// 解析失败(如json格式错误)也回调onFiled
                    onFailed(call, callback, e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(call, callback, e);
            }
        });
    }

    private void newCall() {
        // newBuilder shares the base client's pool and dispatcher and overrides only these three
        // timeouts for this one call.
        readTimeOut = readTimeOut > 0 ? readTimeOut : HttpUtils.DEFAULT_READ_TIMEOUT_MILLISECONDS;
        connTimeOut = connTimeOut > 0 ? connTimeOut : HttpUtils.DEFAULT_CONNECT_TIMEOUT_MILLISECONDS;
        writeTimeOut = writeTimeOut > 0 ? writeTimeOut : HttpUtils.DEFAULT_WRITE_TIMEOUT_MILLISECONDS;

        call = manager.getClient().newBuilder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request);
    }

    /**
     * A raw Callback lets the parsed Object be handed on without its type parameter; delivery is
     * posted to the HttpUtils handler, as in onFailed.
     */
    private void onSuccess(final Callback callback, final Object obj) {
        if (callback != null) {
            manager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(obj);
                }
            });
        }

    }

    private void onFailed(final Call call, final Callback callback, final Exception e) {
        if (callback != null) {
            manager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFiled(call, e);
                }
            });
        }

    }

}
