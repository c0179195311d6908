package com.tool.commonlist;

/**
 * 多种布局的列表
 */
public interface MulListSupport<T> {
    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int viewType, T t);
}
