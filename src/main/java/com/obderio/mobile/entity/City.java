package com.obderio.mobile.entity;

/**
 * A city of the city list; the pick-up list is parsed as City too (its name is empty, so lists show the address).
 * sortLetters is set by the screens from the pinyin of the name.
 */
public class City extends FromMentioningAddress {

	private static final long serialVersionUID = 1L;
	private String name = "";
	private String sortLetters = "";

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
