package com.obderio.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obderio.mobile.MSystem;

/**
 * The app's saved settings and the logged-in user's fields, in one SharedPreferences file.
 */
public class SystemPreferences {

	private static final String PREFERENCES_NAME = "system_preferences";
	private static SystemPreferences instance;
	private final SharedPreferences preferences;
	private final Context context;

	private SystemPreferences(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Needs the application to be created (MSystem holds the context); a new application (each test
	 * starts one) reads its own preferences, not those of an earlier one.
	 */
	public static synchronized SystemPreferences getinstance() {
		if (instance == null || instance.context != MSystem.getContext()) {
			instance = new SystemPreferences(MSystem.getContext());
		}
		return instance;
	}

	/**
	 * Saves a value; null is saved as "".
	 */
	public void save(String key, String value) {
		preferences.edit().putString(key, value == null ? "" : value).apply();
	}

	/**
	 * Reads a value; a missing key gives "".
	 */
	public String get(String key) {
		return preferences.getString(key, "");
	}
}
