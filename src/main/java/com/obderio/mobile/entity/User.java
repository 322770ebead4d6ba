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
}
