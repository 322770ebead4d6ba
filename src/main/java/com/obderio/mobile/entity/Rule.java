package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A discount rule (满减): orders of at least condition yuan get price yuan off.
 */
public class Rule implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String condition = "";
	private String price = "";

	public String getId() {
		return id;
	}

	public String getCondition() {
		return condition;
	}

	public String getPrice() {
		return price;
	}
}
