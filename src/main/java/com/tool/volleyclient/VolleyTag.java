/*
 * Plain holder that a request carries and hands back unchanged with its reply or error.
 */
package com.tool.volleyclient;

/**
 * 请求标记: 回调时由VolleyHelper.mTag带回
 */
public class VolleyTag {
    public String tag;
    public Object data;
    public Object extra;

    public VolleyTag() {
    }

    public VolleyTag(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }
}
