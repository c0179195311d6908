package com.tool.ui;

import java.util.List;

/**
 * 可缓存的列表数据
 */
public class CacheListEntity<E> implements CacheFace {
    private static final long serialVersionUID = 1L;
    protected List<E> mLists;

    public List<E> getLists() {
        return mLists;
    }

    public void setLists(List<E> lists) {
        mLists = lists;
    }
}
