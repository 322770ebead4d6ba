package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * The user as the backend sends it after login or a profile change.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid = "";
	private String mobile = "";
	private String username = "";
	private String sex = "";
	private String birthday = "";
	private String email = "";
	private String avatar = ""; // 头像地址
	private String address_id = ""; // 默认地址
	private String city_id = "";

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUsername() {
		return username;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAddress_id() {
		return address_id;
	}

	public String getCity_id() {
		return city_id;
	}
}
