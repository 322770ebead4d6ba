// Stand-in for the Umeng analytics SDK, which can't be had here: every call is a no-op and nothing is sent.
package com.umeng.analytics;

import android.content.Context;

/** Analytics stand-in: page timing, sessions and crash reports are all ignored. */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** Installs no handler; uncaught exceptions keep their normal path. */
	public static void setCatchUncaughtExceptions(boolean enabled) {
	}

	public static void setAutoLocation(boolean enabled) {
	}
}
