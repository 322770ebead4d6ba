package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A message to the user; create_time is in seconds, content is HTML.
 */
public class Msg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String title = "";
	private String content = "";
	private String create_time = "";
	private String is_read = ""; // "1" 已读

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getIs_read() {
		return is_read;
	}
}
