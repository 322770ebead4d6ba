/*
 * Holds one goods category as three read-only strings: its id, display name and image address,
 * each starting as "".
 */
package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A goods category.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String cat_name = "";
	private String cat_img = ""; // 图片地址

	public String getId() {
		return id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getCat_img() {
		return cat_img;
	}
}
