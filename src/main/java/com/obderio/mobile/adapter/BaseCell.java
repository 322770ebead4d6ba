/*
 * Abstract LinearLayout base for list cells. All three constructors store the Context (the second
 * also stores a tag) and then call the subclass's initView, which can use setcontent to inflate a
 * layout resource straight into this view. Callers then fill the cell through bindData.
 */
package com.obderio.mobile.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 
 * 公共基类
 * 
 */
public abstract class BaseCell extends LinearLayout {

	protected Context context;
	protected String tag;

	public BaseCell(Context context) {
		super(context);
		this.context = context;
		// initView runs from inside this constructor, before any subclass constructor body or
		// subclass field initializer, so a subclass's initView must not rely on its own fields
		// being set yet.
		initView();
	}

	public BaseCell(Context context, String tag) {
		super(context);
		this.context = context;
		this.tag = tag;
		initView();
	}

	public BaseCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public abstract void bindData(Object object) throws Exception;

	public void bindData(int postion, Object object) throws Exception {

	}

	protected abstract void initView();

	/**
	 * Inflates the resource with this cell as the root and attaches it, so the layout's views
	 * become children of this LinearLayout.
	 */
	protected void setcontent(int resource) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (inflater != null) {
			inflater.inflate(resource, this);
		}
	}

}
