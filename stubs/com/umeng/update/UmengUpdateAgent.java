// Stand-in for the Umeng update SDK, which can't be had here: it never finds or offers an update.
package com.umeng.update;

import android.content.Context;

/** Update stand-in: checks nothing, shows nothing. */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}
}
