package com.tool.okhttp.cookie;

import com.tool.okhttp.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp's cookie jar over a CookieStore; expired cookies are dropped when read.
 */
public class CookieManager implements CookieJar {
    private final CookieStore store;

    public CookieManager(CookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            store.add(url, cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : store.get(url)) {
            if (cookie.expiresAt() < now) {
                store.remove(url, cookie);
            } else {
                valid.add(cookie);
            }
        }
        return valid;
    }
}
