/*
 * A one-method callback that passes its implementer an int flag.
 */
package com.obderio.mobile.util;

/**
 * 软键盘回调
 */
public interface KeyBoardCallBack {

	public void callBack(int flag);	
}
