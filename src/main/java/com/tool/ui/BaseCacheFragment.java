package com.tool.ui;

import com.tool.util.NetUtil;
import com.tool.volleyclient.VolleyClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * 先读缓存的Fragment: 缓存存在且未过期(Wi-Fi下getWifiCacheTime, 否则getCacheTime, 单位秒)时
 * onReadCacheFinish(缓存), 否则requestDataFromNetwork. 网络数据由子类saveCache保存
 */
public abstract class BaseCacheFragment extends BaseFragment {
    /** 2: 数据来自缓存, 3: 数据来自网络 */
    protected int mDataFrom;
    private String mCacheKey;

    protected abstract void requestDataFromNetwork(String fullUrl);

    protected abstract void onReadCacheFinish(CacheFace cache);

    protected long getCacheTime() {
        return 300L;
    }

    protected long getWifiCacheTime() {
        return 60L;
    }

    protected boolean isReadCacheKey(boolean autoRefresh, String cacheKey) {
        return !autoRefresh;
    }

    protected void requestData(String url) {
        requestData(url, null, false);
    }

    protected void requestData(String url, boolean autoRefresh) {
        requestData(url, null, autoRefresh);
    }

    protected void requestData(String url, Map<String, String> param, boolean autoRefresh) {
        String fullUrl = url + VolleyClient.paramToGet(param);
        mCacheKey = UUID.nameUUIDFromBytes(fullUrl.getBytes()).toString();
        if (isReadCacheKey(autoRefresh, mCacheKey)) {
            CacheFace cache = readCache(mCacheKey);
            if (cache != null) {
                mDataFrom = 2;
                onReadCacheFinish(cache);
                return;
            }
        }
        mDataFrom = 3;
        requestDataFromNetwork(fullUrl);
    }

    /** 以最近一次请求的key保存 */
    protected void saveCache(CacheFace data) {
        if (mCacheKey == null || getActivity() == null)
            return;
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile(mCacheKey)));
            out.writeObject(data);
            out.close();
        } catch (Exception e) {
            cacheFile(mCacheKey).delete();
        }
    }

    private File cacheFile(String key) {
        return new File(getActivity().getCacheDir(), "cache_" + key);
    }

    /** 没有、过期或读不出的缓存返回null(读不出的文件删除) */
    private CacheFace readCache(String key) {
        File file = cacheFile(key);
        long life = NetUtil.isWifi(getActivity()) ? getWifiCacheTime() : getCacheTime();
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > life * 1000)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (CacheFace) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
