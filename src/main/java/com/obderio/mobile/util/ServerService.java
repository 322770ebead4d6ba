/*
 * Uploads a new avatar and refreshes the cached user profile. addIcon sends the uid, action and
 * image file to the user-centre endpoint through HttpUtil. On success it copies profile fields
 * from the response data into MSystem's static fields, then saves each through SystemPreferences
 * so memory and stored values match.
 */
package com.obderio.mobile.util;

import com.obderio.mobile.AppConfig;
import com.obderio.mobile.MSystem;
import com.obderio.mobile.entity.MResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerService {
	private static final String TAG = "ServerService";

	/**
	 * 更换头像
	 */
	public static MResult addIcon(String url) {
		// Stays null if the post throws or returns null. A failed response is returned unchanged
		// and leaves the profile untouched.
		MResult response = null;

		Map<String, String> params = new HashMap<String, String>();
		// The current uid goes out with the request and is overwritten by the uid in the response.
		params.put("uid", MSystem.uid);
		params.put("action", "Profile");
		File file = new File(url);
		Map<String, File> files = new HashMap<String, File>();
		files.put("uploadfile", file);
		try {
			response = HttpUtil.post(AppConfig.mInterface + "Users/userCenter",
					params, files);
			if (response != null) {
				if (!response.isSuccess()) {
				} else {
					// Each field is read with getSuccessData, which parses data again. A field
					// absent from the response becomes "", replacing the earlier value in MSystem
					// and in preferences.
					String data = response.data;
					MSystem.uid = getSuccessData(data, "uid");
					MSystem.mobile = getSuccessData(data, "mobile");
					MSystem.username = getSuccessData(data, "username");
					MSystem.sex = getSuccessData(data, "sex");
					MSystem.birthday = getSuccessData(data, "birthday");
					MSystem.email = getSuccessData(data, "email");
					MSystem.avatar = getSuccessData(data, "avatar");
					MSystem.address_id = getSuccessData(data, "address_id");
					MSystem.city_id = getSuccessData(data, "city_id");

					// Preference keys match the MSystem field names, so the same keys serve to
					// read the profile back.
					SystemPreferences.getinstance().save("uid", MSystem.uid);
					SystemPreferences.getinstance().save("mobile", MSystem.mobile);
					SystemPreferences.getinstance().save("username",
							MSystem.username);
					SystemPreferences.getinstance().save("sex", MSystem.sex);
					SystemPreferences.getinstance().save("birthday",
							MSystem.birthday);
					SystemPreferences.getinstance().save("email", MSystem.email);
					SystemPreferences.getinstance().save("avatar",
							MSystem.avatar);
					SystemPreferences.getinstance().save("address_id",
							MSystem.address_id);
					SystemPreferences.getinstance().save("city_id",
							MSystem.city_id);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return response;
	}

	/**
	 * Same logic as JsonUtils.getSuccessData: returns the field as a string, or "" when it is
	 * missing or the text does not parse.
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

}
