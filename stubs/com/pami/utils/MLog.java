/*
 * Stand-in for the MLog of the "pami" utility library, which can't be had. A small working
 * replacement that writes to android.util.Log.
 */
package com.pami.utils;

import android.util.Log;

public class MLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
