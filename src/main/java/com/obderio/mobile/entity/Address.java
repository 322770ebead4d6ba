/*
 * Holds one delivery address as read-only strings: the receiver, two phone numbers, the region ids
 * with their display names, the street detail and the default flag. With no setters, the values
 * come only from how the object is built or deserialized.
 */
package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A delivery address of the user. province, city, area and town hold option ids, the *_name fields their names.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as "", so a getter returns "" rather than null when nothing filled that
	 * value in.
	 */
	private String id = "";
	private String consignee = ""; // 收货人
	private String tel = ""; // 电话
	private String phone = ""; // 手机
	private String province = "";
	private String city = "";
	private String area = "";
	private String town = "";
	private String province_name = "";
	private String city_name = "";
	private String area_name = "";
	private String town_name = "";
	private String address = ""; // 详细地址
	/**
	 * Compare with "1" using equals; any other text, "" included, means not the default address.
	 */
	private String is_default = ""; // "1" 默认

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel() {
		return tel;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getTown() {
		return town;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getTown_name() {
		return town_name;
	}

	public String getAddress() {
		return address;
	}

	public String getIs_default() {
		return is_default;
	}
}
