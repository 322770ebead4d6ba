package com.obderio.mobile;

/**
 * Shared names.
 */
public class Constants {

	/** 首页商品缓存文件名 */
	public static final String HOME_DATA = "home_data.txt";
}
