package com.tool.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * 可缓存的映射数据
 */
public class CacheMapEntity<K, V> implements CacheFace {
    private static final long serialVersionUID = 1L;
    private Map<K, V> mMaps = new HashMap<>();

    public Map<K, V> getMaps() {
        return mMaps;
    }

    public void setMaps(Map<K, V> maps) {
        mMaps = maps;
    }
}
