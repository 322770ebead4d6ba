/*
 * Wraps Log.d behind the AppConfig.isTest switch, so debug output follows that flag.
 */
package com.obderio.mobile.util;

import android.util.Log;

import com.obderio.mobile.AppConfig;

public class LogUtils {
	/**
	 * 调试信息，仅在测试模式下输出
	 */
	public static void debug(String TAG, String info) {
		if (AppConfig.isTest) {
			Log.d(TAG, info);
		}
	}
}
