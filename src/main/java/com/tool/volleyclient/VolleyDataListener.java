package com.tool.volleyclient;

/**
 * 数据回调. 错误码: 1 解析错误, 2 网络错误, 3 没有数据, 4 服务器拒绝
 */
public interface VolleyDataListener<T> {
    void onDataChanged(T t, VolleyTag tag);

    void onErrorHappend(int code, String msg, VolleyTag tag);
}
