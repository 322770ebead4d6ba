package com.obderio.mobile.http;

public interface HttpActionHandle {
	
	/**
	 * HttpRequestProvider calls this before queuing, with a null result.
	 */
	public void handleActionStart(String methodName, Object result);
	/**
	 * 请求成功后的回调方法，通过第一个参数判断是哪个请求返回
	 * @param methodName
	 * @param args
	 */
	public void handleActionSuccess(String methodName, Object... args);
	/**
	 * 请求失败后的回调方法，返回报错code和错误信息
	 * @param methodName
	 * @param args
	 */
	public void handleActionError(String methodName, Object... args);

	/**
	 * Called last for every response.
	 */
	public void handleActionFinish(String methodName,Object result);
}
