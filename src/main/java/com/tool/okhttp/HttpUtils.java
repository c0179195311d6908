/*
 * Holds one process-wide OkHttpClient with an in-memory cookie jar, 10-second read, connect and
 * write timeouts, a body-level logging interceptor, and a main-thread Handler for posting results.
 * getInstance creates the object lazily with double-checked locking. The static factories return
 * new request builders. The setters rebuild the client through newBuilder, replacing what
 * getClient returns while the new client keeps the cookie jar, the interceptors and the
 * dispatcher.
 */
package com.tool.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.tool.okhttp.cookie.CookieManager;
import com.tool.okhttp.cookie.store.MemoryCookieStore;
import com.tool.okhttp.interceptor.HttpLoggingInterceptor;
import com.tool.okhttp.request.builder.GetRequestBuilder;
import com.tool.okhttp.request.builder.PostFormRequestBuilder;
import com.tool.okhttp.request.builder.PostRequestBuilder;
import com.tool.okhttp.request.builder.RequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@SuppressWarnings("deprecation")
public class HttpUtils {

    /**
     * volatile makes the fully built instance visible to threads that skip the lock.
     */
    private static volatile HttpUtils manager;
    private OkHttpClient client;
    private HttpLoggingInterceptor loggingInterceptor;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    /**
     * Public, static and overwritten by the setters below; each default is 10 * 1000 = 10000 ms.
     */
    public static long DEFAULT_READ_TIMEOUT_MILLISECONDS = 10 * 1000;
    public static long DEFAULT_CONNECT_TIMEOUT_MILLISECONDS = 10 * 1000;
    public static long DEFAULT_WRITE_TIMEOUT_MILLISECONDS = 10 * 1000;

    private HttpUtils() {
        init();
    }

    private void init() {
        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client = new OkHttpClient.Builder()
                .cookieJar(new CookieManager(new MemoryCookieStore()))
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    public static HttpUtils getInstance() {
        if (manager == null) {
            synchronized (HttpUtils.class) {
                if (manager == null) {
                    manager = new HttpUtils();
                }
            }
        }
        return manager;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static GetRequestBuilder getBuilder() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder postBuilder() {
        return new PostRequestBuilder();
    }

    public static PostFormRequestBuilder postFormBuilder() {
        return new PostFormRequestBuilder();
    }

    /**
     * Reflective creation needs an accessible no-argument constructor; otherwise the checked
     * exceptions reach the caller.
     */
    public static <T extends RequestBuilder> T requestBuilder(Class<T> clazz) throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }

    /**
     * A null tag does nothing. Calls made by a client the setters replaced share this client's
     * dispatcher, so they are cancelled too.
     */
    public void cancelByTag(Object tag) {
        if (tag == null)
            return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Only the listed levels are applied; the same interceptor object stays in every rebuilt
     * client, so the change reaches all of them at once.
     */
    public void setHttpLogInterceptorLevel(HttpLoggingInterceptor.Level level) {
        switch (level) {
            case NONE:
            case BASIC:
            case HEADERS:
            case BODY:
            case FULL:
                loggingInterceptor.setLevel(level);
                break;
            default:
                return;
        }
    }

    public void addInterceptor(Interceptor interceptor) {
        // Each call appends to the existing chain, so adding the same interceptor twice makes it
        // run twice.
        client = client.newBuilder().addInterceptor(interceptor).build();
    }

    public void setReadTimeout(long milliseconds) {
        // Zero or negative values are ignored, as in the two setters below.
        if (milliseconds > 0) {
            DEFAULT_READ_TIMEOUT_MILLISECONDS = milliseconds;
            client = client.newBuilder().readTimeout(DEFAULT_READ_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS).build();
        }
    }

    public void setConnection(long milliseconds) {
        if (milliseconds > 0) {
            DEFAULT_CONNECT_TIMEOUT_MILLISECONDS = milliseconds;
            client = client.newBuilder().connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS).build();
        }
    }

    public void setWriteTimeout(long milliseconds) {
        if (milliseconds > 0) {
            DEFAULT_WRITE_TIMEOUT_MILLISECONDS = milliseconds;
            client = client.newBuilder().writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS).build();
        }
    }

}
