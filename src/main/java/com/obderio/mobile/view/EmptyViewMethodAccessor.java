package com.obderio.mobile.view;

import android.view.View;

/**
 * 需要实现空布局功能的视图须实现此接口
 */
public interface EmptyViewMethodAccessor {

    /**
     * 设置空布局
     */
    void setEmptyView(View emptyView);

    /**
     * 设置无数据布局
     */
    void setEmptyViewInternal(View emptyView);
}
