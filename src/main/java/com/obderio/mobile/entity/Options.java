package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * One choice of the province / city / area / town pickers.
 */
public class Options implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
