/*
 * Builds Volley requests of three kinds: a GET with its parameters in the query string, a
 * URL-encoded form POST, or a multipart POST. It queues them on one shared RequestQueue and routes
 * each reply or error to a VolleyHelper together with the request's VolleyTag.
 * getInstance(Context) has to run before the no-argument getInstance, which only returns what it
 * created. Every request method ends in add, which sets timeout, retry count and no caching before
 * queuing.
 */
package com.tool.volleyclient;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Volley请求入口: GET, 表单POST, multipart POST; 回复交给VolleyHelper
 */
public class VolleyClient {
    private static final int DEF_TIMEOUT = 10000;
    private static VolleyClient sInstance;

    private final Context mContext;
    private final RequestQueue mQueue;

    private VolleyClient(Context context) {
        mContext = context;
        mQueue = Volley.newRequestQueue(context);
    }

    /** 以应用的Context建立请求队列 */
    public static synchronized VolleyClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Identity check on the application context. Two Activities of one app give the same
        // application context and keep the instance. A different context stops the old queue's
        // dispatchers before a new queue is built.
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null)
                sInstance.mQueue.stop();
            sInstance = new VolleyClient(app);
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static synchronized VolleyClient getInstance() {
        return sInstance;
    }

    public Request<?> getRequest(String url, VolleyHelper<?, ?> helper) {
        return getRequest(url, null, null, helper);
    }

    public Request<?> getRequest(String url, Map<String, String> params, VolleyHelper<?, ?> helper) {
        return getRequest(url, params, null, helper);
    }

    public Request<?> getRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<?, ?> helper) {
        // paramToGet starts with '?', so url '/list' with {page=2} becomes '/list?page=2'. A null
        // or empty map leaves url unchanged.
        return add(new HelperRequest(Request.Method.GET, url + paramToGet(params), helper, tag), DEF_TIMEOUT, 1);
    }

    /** retry为false时不重发(如发短信、停止充电) */
    public Request<?> getRequest(String url, Map<String, String> params, VolleyHelper<?, ?> helper, boolean retry, int timeoutMs) {
        // retry false gives DefaultRetryPolicy zero retries, so a timed-out request is not sent
        // again. The tag is null here, so the helper sees a null mTag.
        return add(new HelperRequest(Request.Method.GET, url + paramToGet(params), helper, null), timeoutMs, retry ? 1 : 0);
    }

    public Request<?> postRequest(String url, Map<String, String> params, VolleyHelper<?, ?> helper) {
        return postRequest(url, params, null, helper);
    }

    public Request<?> postRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<?, ?> helper) {
        return postRequest(url, params, tag, helper, DEF_TIMEOUT, 1);
    }

    public Request<?> postRequest(String url, Map<String, String> params, VolleyTag tag, VolleyHelper<?, ?> helper,
                                  int timeoutMs, int maxRetries) {
        // Parameters stay out of the URL; Volley encodes them from getParams into the body as a
        // URL-encoded form.
        HelperRequest request = new HelperRequest(Request.Method.POST, url, helper, tag);
        request.mParams = params;
        return add(request, timeoutMs, maxRetries);
    }

    public Request<?> postFormRequest(String url, VolleyMulParam params, VolleyHelper<?, ?> helper) {
        return postFormRequest(url, params, helper, DEF_TIMEOUT, 1);
    }

    public Request<?> postFormRequest(String url, VolleyMulParam params, VolleyHelper<?, ?> helper, int timeoutMs, int maxRetries) {
        // Sets only mMulParams, which switches getBodyContentType and getBody to the multipart
        // path; the tag is always null.
        HelperRequest request = new HelperRequest(Request.Method.POST, url, helper, null);
        request.mMulParams = params;
        return add(request, timeoutMs, maxRetries);
    }

    private Request<?> add(HelperRequest request, int timeoutMs, int maxRetries) {
        // DefaultRetryPolicy adds the current timeout times the multiplier on each retry, so with
        // 1f the default 10000 ms becomes 20000 ms for the one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1f));
        // Replies are never stored, so each call reaches the server.
        request.setShouldCache(false);
        return mQueue.add(request);
    }

    /** 参数转成 "?k=v&k2=v2"(UTF-8编码), 没有参数时为"" */
    public static String paramToGet(Map<String, String> params) {
        if (params == null || params.isEmpty())
            return "";
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The first entry gets '?' and each later one '&'. Keys and values are URL-encoded
                // and a null value becomes empty, so {a=null, b="x y"} gives "?a=&b=x+y", in the
                // map's iteration order.
                sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** 错误码转为提示文字 */
    public static String errorToStr(int code, String msg) {
        // Codes follow VolleyDataListener. Codes 1 and 2 have fixed texts and ignore msg; 3 and
        // any other code show msg when it is non-empty and a fixed text otherwise.
        switch (code) {
            case 1:
                return "数据解析错误";
            case 2:
                return "网络异常,请检查网络";
            case 3:
                return TextUtils.isEmpty(msg) ? "没有数据" : msg;
            default:
                return TextUtils.isEmpty(msg) ? "请求失败" : msg;
        }
    }

    private static class HelperRequest extends Request<String> {
        private static final String BOUNDARY = "----VolleyClientFormBoundary7MA4YWxkTrZu0gW";
        private final VolleyHelper<?, ?> mHelper;
        private final VolleyTag mTag;
        /**
         * Set by VolleyClient right after construction and before queuing; the client methods set
         * at most one of the two.
         */
        Map<String, String> mParams;
        VolleyMulParam mMulParams;

        HelperRequest(int method, String url, final VolleyHelper<?, ?> helper, final VolleyTag tag) {
            // The error listener captures helper and tag. Volley calls it for network failures,
            // for timeouts after the last retry and for a Response.error from
            // parseNetworkResponse.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    helper.onError(tag, error);
                }
            });
            mHelper = helper;
            mTag = tag;
        }

        @Override
        protected Map<String, String> getParams() {
            // a missing value (e.g. the head of a user without a photo) goes empty, as in paramToGet
            if (mParams != null)
                for (Map.Entry<String, String> e : mParams.entrySet())
                    if (e.getValue() == null)
                        e.setValue("");
            return mParams;
        }

        @Override
        public String getBodyContentType() {
            // The boundary named in this header must be the one getBody writes between parts.
            return mMulParams == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (mMulParams == null)
                return super.getBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                for (VolleyMulParam.MulParam p : mMulParams) {
                    // Each part opens with "--" plus the boundary and a Content-Disposition line;
                    // name and fileName are inserted as given.
                    StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
                    if (p instanceof VolleyMulParam.MulFileParam) {
                        VolleyMulParam.MulFileParam f = (VolleyMulParam.MulFileParam) p;
                        head.append("; filename=\"").append(f.fileName).append("\"\r\nContent-Type: ")
                                .append(f.mimeType).append("\r\n\r\n");
                        out.write(head.toString().getBytes("UTF-8"));
                        // The file is copied in 8192-byte chunks, so the whole body, file bytes
                        // included, is held in memory before sending.
                        FileInputStream in = new FileInputStream(f.filePath);
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; )
                            out.write(buf, 0, n);
                        in.close();
                    } else {
                        head.append("\r\n\r\n").append(((VolleyMulParam.MulStringParam) p).value);
                        out.write(head.toString().getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so a read failure such as a missing
                // file is wrapped; Volley then delivers it to helper.onError.
                throw new AuthFailureError("multipart body: " + e.getMessage());
            }
            return out.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name in the reply headers turns the reply into an error for
                // helper.onError.
                return Response.error(new VolleyError(e));
            }
        }

        @Override
        protected void deliverResponse(String response) {
            mHelper.onResponse(mTag, response);
        }
    }
}
