/*
 * Cookie storage keyed by request URL: add, look up per URL or all at once, and remove.
 */
package com.tool.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl uri, Cookie cookie);
    List<Cookie> get(HttpUrl uri);
    List<Cookie> getCookies();
    boolean remove(HttpUrl uri, Cookie cookie);
    boolean removeAll();
}
