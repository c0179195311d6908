package com.tool.commonlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器: 子类只需convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final int mLayoutId;
    private final MulListSupport<T> mSupport;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(context, layoutId, null, datas);
    }

    public CommonAdapter(Context context, MulListSupport<T> support, List<T> datas) {
        this(context, 0, support, datas);
    }

    private CommonAdapter(Context context, int layoutId, MulListSupport<T> support, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mSupport = support;
        mDatas = datas;
    }

    protected abstract void convert(ViewHolder holder, T t);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mSupport == null ? 1 : mSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mSupport == null ? 0 : mSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = mSupport == null ? mLayoutId : mSupport.getLayoutId(getItemViewType(position), item);
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, item);
        return holder.getConvertView();
    }
}
