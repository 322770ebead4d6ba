/*
 * Three setup hooks, for views, listeners and data, each allowed to throw any exception.
 */
package com.obderio.mobile.callback;

public interface ViewInit {
	public void initView() throws Exception;

	public void initListener() throws Exception;

	public void initData() throws Exception;
}
