/*
 * Turns a reply's text into R with parse, then lets the subclass turn R, or a VolleyError, into
 * listener calls through notifyDataChanged and notifyErrorHappened. onResponse and onError store
 * the request's tag in mTag before anything else, so the notify methods report that tag. The
 * progress methods do nothing unless overridden.
 */
package com.tool.volleyclient;

import com.android.volley.VolleyError;

/**
 * 把回复(R)解析成数据(T)交给监听者. 一个helper可为多个请求服务, mTag是当前回复所属请求的标记
 */
public abstract class VolleyHelper<T, R> {
    private final VolleyDataListener<T> mListener;
    protected VolleyTag mTag;

    public VolleyHelper(VolleyDataListener<T> listener) {
        mListener = listener;
    }

    /** 把回复的文本转成R */
    abstract R parse(String response) throws Exception;

    protected abstract void disposeResponse(R response);

    protected abstract void disposeError(VolleyError error);

    void onResponse(VolleyTag tag, String response) {
        mTag = tag;
        dismissProgress();
        R r;
        try {
            r = parse(response);
        } catch (Exception e) {
            // A parse failure is reported as code 1 and disposeResponse is skipped.
            notifyErrorHappened(1, e.getMessage());
            return;
        }
        disposeResponse(r);
    }

    void onError(VolleyTag tag, VolleyError error) {
        mTag = tag;
        dismissProgress();
        disposeError(error);
    }

    protected void notifyDataChanged(T t) {
        if (mListener != null)
            mListener.onDataChanged(t, mTag);
    }

    protected void notifyErrorHappened(int code, String msg) {
        if (mListener != null)
            mListener.onErrorHappend(code, msg, mTag);
    }

    public void showProgress(boolean cancelable) {
    }

    public void dismissProgress() {
    }
}
