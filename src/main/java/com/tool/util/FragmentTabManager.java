package com.tool.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以tag切换的Fragment标签页: 隐藏当前页, 显示(或首次创建)目标页
 */
public class FragmentTabManager {
    private final FragmentActivity mActivity;
    private final FragmentManager mFm;
    private final int mContainerId;
    private final Map<String, TabInfo> mTabs = new LinkedHashMap<>();
    private TabInfo mCurrent;
    private TabHost.OnTabChangeListener mListener;

    private static class TabInfo {
        final String tag;
        final Class<?> clss;
        Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentTabManager(FragmentActivity activity, FragmentManager fm, int containerId) {
        mActivity = activity;
        mFm = fm;
        mContainerId = containerId;
    }

    /** 再次添加已有的tag时替换其参数, 已创建的页在下次切换时以新参数重建 */
    public FragmentTabManager addTab(String tag, Class<?> clss, Bundle args) {
        TabInfo old = mTabs.get(tag);
        if (old != null && old.fragment != null) {
            mFm.beginTransaction().remove(old.fragment).commitAllowingStateLoss();
            if (mCurrent == old)
                mCurrent = null;
        }
        mTabs.put(tag, new TabInfo(tag, clss, args));
        return this;
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        mListener = listener;
    }

    public void changeTab(String tag) {
        TabInfo tab = mTabs.get(tag);
        if (tab == null || (tab == mCurrent && tab.fragment != null))
            return;
        FragmentTransaction ft = mFm.beginTransaction();
        if (mCurrent != null && mCurrent.fragment != null)
            ft.hide(mCurrent.fragment);
        if (tab.fragment == null) {
            tab.fragment = Fragment.instantiate(mActivity, tab.clss.getName(), tab.args);
            ft.add(mContainerId, tab.fragment, tab.tag);
        } else {
            ft.show(tab.fragment);
        }
        ft.commitAllowingStateLoss();
        mCurrent = tab;
        if (mListener != null)
            mListener.onTabChanged(tag);
    }

    /** 重建后按tag找回已恢复的Fragment, 显示tag页并隐藏其它页 */
    public void restoreState(String tag) {
        FragmentTransaction ft = mFm.beginTransaction();
        for (TabInfo tab : mTabs.values()) {
            tab.fragment = mFm.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.tag.equals(tag))
                ft.hide(tab.fragment);
        }
        ft.commitAllowingStateLoss();
        mCurrent = null;
        changeTab(tag);
    }

    public Fragment getCurrentFragment() {
        return mCurrent == null ? null : mCurrent.fragment;
    }
}
