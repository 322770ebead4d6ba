/*
 * Reads values from a JSON object string returned by the server. Each method parses the string
 * afresh. Parse errors are printed and turned into a default (false or an empty string), so
 * callers never handle a JSONException.
 */
package com.obderio.mobile.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Success only when "code" is 0; a missing code defaults to 1. For example, {"code":0} gives
	 * true, while {} and unparsable text give false.
	 */
	public static boolean isSuccess(String data) {
		boolean b = true;

		try {
			JSONObject jo_response = new JSONObject(data);
			int code = jo_response.optInt("code", 1);
			if (code == 0) {
				b = true;
			} else {
				b = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * Returns the field as a string, or "" when it is absent or the text does not parse.
	 * getFiledData below behaves the same.
	 */
	public static String getSuccessData(String data, String feild) {
		String str = "";
		try {
			JSONObject jo_response = new JSONObject(data);
			str = jo_response.optString(feild, "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Reads the "desc" field with the same empty-string default.
	 */
	public static String getResponseMessage(String data) {
		String str = "";
		try {
			JSONObject jo_response = new JSONObject(data);
			str = jo_response.optString("desc", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String getFiledData(String data, String filed) {
		String str = "";
		try {
			JSONObject jo_response = new JSONObject(data);
			str = jo_response.optString(filed, "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

}
