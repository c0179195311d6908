/*
 * Keeps cookies in memory in a map from request host to that host's list. add replaces a cookie
 * with the same name, domain and path, and the read methods return new lists, so callers cannot
 * change the store through them.
 */
package com.tool.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {

    private final Map<String, List<Cookie>> allCookies = new ConcurrentHashMap<>();

    @Override
    public void add(HttpUrl uri, Cookie cookie) {
        // The key is the host only, so cookies from any path or port of one host share one list.
        List<Cookie> eCookies = allCookies.get(uri.host());

        if (eCookies == null) {
            eCookies = new ArrayList<>();
        }

        // Drops a stored cookie of the same name, domain and path first, so a cookie sent again
        // with a new value or expiry replaces the old one.
        for (Cookie old : new ArrayList<>(eCookies)) {
            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path()))
                eCookies.remove(old);
        }

        eCookies.add(cookie);

        // Needed when the list was just created above; for an existing list it stores the same
        // object again.
        allCookies.put(uri.host(), eCookies);
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {

        ArrayList<Cookie> ret = new ArrayList<>();

        if (allCookies.containsKey(uri.host()))
            ret.addAll(allCookies.get(uri.host()));

        return ret;
    }

    @Override
    public List<Cookie> getCookies() {

        List<Cookie> cookies = new ArrayList<>();

        // Flattens every host's list into one; a cookie stored under two hosts appears twice.
        for (String key : allCookies.keySet()) {
            cookies.addAll(allCookies.get(key));
        }

        return cookies;
    }

    @Override
    public boolean remove(HttpUrl uri, Cookie cookie) {

        boolean success = false;

        // the stored list itself, since get() only returns a copy
        List<Cookie> eCookies = allCookies.get(uri.host());
        if (eCookies != null) {
            // Matching uses Cookie.equals, so the argument must equal a stored cookie in all its
            // attributes, not only in name.
            if (eCookies.contains(cookie)) {
                eCookies.remove(cookie);
                success = true;
            }
        }

        return success;
    }

    @Override
    public boolean removeAll() {
        // Always reports true, even when the store was already empty.
        allCookies.clear();
        return true;
    }
}
