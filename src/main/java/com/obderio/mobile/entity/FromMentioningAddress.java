package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A pick-up point (自提点): its id and address.
 */
public class FromMentioningAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String address = "";

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}
}
