/*
 * Process-wide location record: one lazily created instance holds coordinates and address parts,
 * and the chainable setters return this so several fields can be set in one expression. commit
 * writes the shared instance to location.txt through FileHelper. restData reads that file back and
 * installs the copy as the instance when one is found. exit swaps in a blank instance and saves it
 * over the file. Save and read failures are logged and swallowed.
 */
package com.obderio.mobile.entity;

import android.content.Context;

import com.pami.utils.FileHelper;
import com.pami.utils.MLog;

import java.io.Serializable;

public class LocationBean implements Serializable{

	/**
	 * A fixed serialization id keeps serialized copies readable across class changes that stay
	 * field-compatible.
	 */
	private static final long serialVersionUID = 6478713024752033484L;
	private double latitude;// 纬度
	private double longitude;// 经度
	private String address;
	private String city;
	private String cityCode;
	private String district;
	private String province;
	private String street;
	private String streetNumber;
	private String time;
	private String cityId;
	private static final String LOCATION_FILE_NAME = "location.txt";
	
	
	public String getCityId() {
		return cityId;
	}

	public String getStreet() {
		return street;
	}

	public LocationBean setStreet(String street) {
		this.street = street;
		return this;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public LocationBean setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
		return this;
	}

	public String getTime() {
		return time;
	}

	public LocationBean setTime(String time) {
		this.time = time;
		return this;
	}

	/**
	 * restData replaces this when a saved copy loads, and exit replaces it with a blank one, so
	 * references obtained earlier from getInstance can point to an older object.
	 */
	private static LocationBean instance;

	public String getAddress() {
		return address;
	}

	public LocationBean setAddress(String address) {
		this.address = address;
		return this;
	}

	/**
	 * Private, so outside code gets the object only through getInstance.
	 */
	private LocationBean() {
	}

	/**
	 * Creates the instance on the first call and returns that same object until restData or exit
	 * replaces it.
	 */
	public static LocationBean getInstance() {
		if (instance == null) {
			instance = new LocationBean();
		}
		return instance;
	}

	public String getCity() {
		return city;
	}

	public LocationBean setCity(String city) {
		this.city = city;
		return this;
	}

	public String getCityCode() {
		return cityCode;
	}

	public LocationBean setCityCode(String cityCode) {
		this.cityCode = cityCode;
		return this;
	}

	public String getDistrict() {
		return district;
	}

	public LocationBean setDistrict(String district) {
		this.district = district;
		return this;
	}

	public double getLatitude() {
		return latitude;
	}

	public LocationBean setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public double getLongitude() {
		return longitude;
	}

	public LocationBean setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}

	public String getProvince() {
		return province;
	}

	public LocationBean setProvince(String province) {
		this.province = province;
		return this;
	}

	@Override
	public String toString() {
		return "LocationBean [address=" + address + ", city=" + city
				+ ", cityCode=" + cityCode + ", district=" + district
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", province=" + province + ", street=" + street
				+ ", streetNumber=" + streetNumber + ", time=" + time + "]";
	}

	public LocationBean commit(Context context) {
		try {
			// Saves the static instance rather than this; the two are the same object when the
			// caller obtained it through getInstance.
			FileHelper.saveEntity(context, instance, LOCATION_FILE_NAME);
		} catch (Exception e) {
			MLog.e("yyg", "保存当前位置信息失败");
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Returns the loaded copy, or null when getEntity yields null or throws; in either null case
	 * the current instance is kept.
	 */
	public LocationBean restData(Context context) {
		LocationBean result = null;
		try {
			result = (LocationBean) FileHelper.getEntity(context, LOCATION_FILE_NAME);
			if(result != null){
				instance = result;
			}
		} catch (Exception e) {
			MLog.e("yyg", "保存缓存位置信息失败");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The new instance has zero coordinates and null strings, so a later restData loads this blank
	 * record instead of the last position.
	 */
	public void exit(Context context) throws Exception {
		instance = new LocationBean();
		commit(context);
	}

}
