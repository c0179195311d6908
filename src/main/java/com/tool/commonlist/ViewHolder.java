package com.tool.commonlist;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 列表项的View缓存
 */
public class ViewHolder {
    public interface ImageLoader {
        void loadImage(ImageView iv, String url);
    }

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutId;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mLayoutId = layoutId;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /** 复用convertView中布局相同的holder, 否则新建 */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (holder == null || holder.mLayoutId != layoutId)
            holder = new ViewHolder(context, parent, layoutId);
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public CharSequence getText(int viewId) {
        TextView tv = getView(viewId);
        return tv.getText();
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url, ImageLoader loader) {
        ImageView iv = getView(viewId);
        loader.loadImage(iv, url);
        return this;
    }

    public ViewHolder setRatingBar(int viewId, double rating) {
        RatingBar rb = getView(viewId);
        rb.setRating((float) rating);
        return this;
    }

    public void removeViewGroup(int viewId) {
        ViewGroup group = getView(viewId);
        group.removeAllViews();
    }

    public void addViewGroup(int viewId, View child) {
        ViewGroup group = getView(viewId);
        group.addView(child);
    }

    public Object getTag(int viewId, int key) {
        return getView(viewId).getTag(key);
    }

    public void setTag(int viewId, int key, Object tag) {
        getView(viewId).setTag(key, tag);
    }
}
