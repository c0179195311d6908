/*
 * Generic list adapter backed by a caller-owned list. getView inflates the subclass layout only
 * when no recycled view is offered, then always calls onInitView to bind the row, so subclasses
 * must reset every field they set. Item ids are the positions.
 */
package com.garbemex.chargingpile.servicepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list: each row is inflated from getContentView() and filled by
 * onInitView.
 */
public abstract class NewBaseAdapter<T> extends BaseAdapter {
    private final Context mBaseContext;
    /**
     * Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private final List<T> mBaseList;

    public NewBaseAdapter(Context context, List<T> list) {
        mBaseContext = context;
        mBaseList = list;
    }

    public abstract int getContentView();

    public abstract void onInitView(View view, int position);

    public View getViewChild(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public int getCount() {
        return mBaseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false so the list adds the row itself.
            convertView = LayoutInflater.from(mBaseContext).inflate(getContentView(), parent, false);
        }
        onInitView(convertView, position);
        return convertView;
    }
}
