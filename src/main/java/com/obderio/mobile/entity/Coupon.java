/*
 * Serializable holder of coupon fields, all kept as strings that default to empty text rather than
 * null. The six-argument constructor fills every field except id, which stays empty until setId is
 * called. The no-argument form leaves every field empty.
 */
package com.obderio.mobile.entity;

import java.io.Serializable;

public class Coupon implements Serializable{
	private String id = "";
	private String name = "";
	private String register = "";
	private String firstorder = "";
	private String price = "";
	private String isuse = "";
	private String mark = "";
	/**
	 * Any argument passed as null replaces that field's empty-string default with null.
	 */
	public Coupon(String name, String register, String firstorder,
			String price, String isuse, String mark) {
		super();
		this.name = name;
		this.register = register;
		this.firstorder = firstorder;
		this.price = price;
		this.isuse = isuse;
		this.mark = mark;
	}

	public Coupon() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public String getFirstorder() {
		return firstorder;
	}

	public void setFirstorder(String firstorder) {
		this.firstorder = firstorder;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsuse() {
		return isuse;
	}

	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
