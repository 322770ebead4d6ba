package com.obderio.mobile;

/**
 * App settings. mInterface is the backend's base URL (ending in "/"); every request path is
 * appended to it. The shipped value points at the backend replacement on this machine; start
 * scripts and tests may assign another before the first request.
 */
public class AppConfig {

	/** 服务器接口地址 */
	public static String mInterface = "http://127.0.0.1:18080/";

	/** 测试模式：为 true 时输出调试日志 */
	public static boolean isTest = true;

	/** 设备号，首次请求时读取 */
	public static String IMEI = "";

	/** 应用版本名，首次请求时读取 */
	public static String version = "";
}
