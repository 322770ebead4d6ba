package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A banner of the home page slideshow.
 */
public class Banner implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String pic = ""; // 图片地址
	private String url = "";

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}
}
