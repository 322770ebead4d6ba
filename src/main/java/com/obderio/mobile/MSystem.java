package com.obderio.mobile;

import android.app.Application;
import android.content.Context;

import com.obderio.mobile.util.SystemPreferences;

/**
 * The application. It keeps the app context for SystemPreferences and FileHelper, and the logged-in
 * user's fields, which are never null ("" when unknown).
 */
public class MSystem extends Application {

	private static Context context;

	public static String uid = "";
	public static String mobile = "";
	public static String username = "";
	public static String sex = "";
	public static String birthday = "";
	public static String email = "";
	public static String avatar = "";
	public static String address_id = "";
	public static String city_id = "";
	/** 付款方式："1" 微信，"2" 支付宝 */
	public static String payment = "";

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		restData();
	}

	/**
	 * The application context, set when the application is created.
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * A user is logged in while uid is not empty.
	 */
	public static boolean isLogin() {
		return uid != null && !uid.equals("");
	}

	/**
	 * Reloads the user's fields from the saved preferences; a missing key gives "".
	 */
	public static void restData() {
		SystemPreferences preferences = SystemPreferences.getinstance();
		uid = preferences.get("uid");
		mobile = preferences.get("mobile");
		username = preferences.get("username");
		sex = preferences.get("sex");
		birthday = preferences.get("birthday");
		email = preferences.get("email");
		avatar = preferences.get("avatar");
		address_id = preferences.get("address_id");
		city_id = preferences.get("city_id");
		payment = preferences.get("payment");
	}

	/**
	 * Leaves the app by finishing every screen; the process is left to the system.
	 */
	public static void exit(Context context) {
		ScreenManager.getScreenManager().popAllActivity();
	}
}
