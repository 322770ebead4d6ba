/*
 * Holds one help topic's id, title and HTML content; being Serializable, it goes whole into the
 * "help" Intent extra.
 */
package com.obderio.mobile.entity;

import java.io.Serializable;

/**
 * A help topic; content is HTML.
 */
public class Help implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String title = "";
	private String content = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
