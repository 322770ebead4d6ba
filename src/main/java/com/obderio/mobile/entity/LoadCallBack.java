/*
 * One void callback method with no arguments; the caller learns only that it was invoked.
 */
package com.obderio.mobile.entity;

public interface LoadCallBack {
	 void LoadCallBack();
}
