/*
 * Sends HTTP requests through a shared HttpStringRequest queue and reports each one to an
 * HttpActionHandle under a fixed action name. request calls handleActionStart first. On a response
 * it strips "data=", builds an MResult, and either hands its data to the caller's DataParse or
 * reports an error; for some error codes a broadcast goes out instead of the error callback. Both
 * the response path and a network failure end with handleActionFinish. Requests are tagged by
 * their context so that cancleAllRequest can drop them.
 */
package com.obderio.mobile.http;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obderio.mobile.entity.MResult;
import com.obderio.mobile.util.LogUtils;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class HttpRequestProvider {
	private HttpActionHandle actionHandle;
	private String actionName;
	private Context context;
	private HttpStringRequest httpStringRequest;
	private String httpTag = "httpTag";
	private String LOGTAG = HttpRequestProvider.class.getSimpleName();

	public HttpRequestProvider(Context c, HttpActionHandle actionHandle, String actionName) {
		this.actionHandle = actionHandle;
		this.actionName = actionName;
		this.httpStringRequest = HttpStringRequest.getinstance(c);
		// The tag is the context's class name plus its hash code; a MainActivity with hash 42
		// gives "MainActivity_42". Providers made on the same context share it.
		httpTag = c.getClass().getSimpleName() + "_"
				+ c.hashCode();
		context = c;
	}

	public void cancleAllRequest() {
		LogUtils.debug(LOGTAG, "----" + "cancleRequest_tag----" + httpTag);
		RequestQueue requestQueue = this.httpStringRequest.getRequestQueue();
		// Cancels every queued request with this tag, including those sent by other providers
		// built on the same context.
		requestQueue.cancelAll(httpTag);
	}

	public void request(int requestMethod, Map<String, String> params,
			StringBuilder sb, Map<String, String> headerMap, String url,
			final DataParse dataParse) {
		actionHandle.handleActionStart(actionName, null);
		httpStringRequest.request(httpTag, requestMethod, url, sb, headerMap,

		new Response.Listener<String>() {

			@Override
			public void onResponse(String responseString) {

				LogUtils.debug("request", "---result---" + responseString);
				try {
					// Every "data=" in the body is removed, not only a leading one, before MResult
					// parses it.
					MResult result = new MResult(responseString.replace(
							"data=", ""));
					if (result != null && result.isSuccess()){
					                dataParse.onParse(result.data);
	           
					}
					else if (result != null) {

						// Codes 1 and 707 broadcast com.duopocket.kill, and 703 broadcasts
						// com.duopocket.login. For these codes the handle gets no error callback,
						// only the finish that follows.
						if (result.errorCode != null
								&& (result.errorCode.equals("1")||result.errorCode.equals("707")))
							context.sendBroadcast(new Intent("com.duopocket.kill"));

						else if (result.errorCode != null
								&& result.errorCode.equals("703"))
							context.sendBroadcast(new Intent(
									"com.duopocket.login"));
						else
							actionHandle.handleActionError(actionName,
									result.errorCode, result.errorMsg);
					} else
						actionHandle.handleActionError(actionName, "100000",
								"您的网络不给力呀~");

				} catch (Exception e) {
					// Any exception from parsing or from dataParse.onParse, such as a JSON error,
					// lands here and is reported with code 100000.
					e.printStackTrace();
					actionHandle.handleActionError(actionName, "100000",
							"服务器繁忙，请稍后重试！");

				}

				// Runs after success and after each error branch, so finish always closes a
				// response.
				actionHandle.handleActionFinish(actionName, null);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Network failures use code 20000, which keeps them apart from the 100000 used for
				// parse failures.
				actionHandle.handleActionError(actionName, "20000",
						"您的网络不给力呀~");
				actionHandle.handleActionFinish(actionName, null);

			}
		});
	}

	/**
	 * Receives the success payload's data string. Gson exceptions it throws are caught in
	 * onResponse and turned into an error callback.
	 */
	public interface DataParse {
		public void onParse(String data) throws JsonParseException,
				JsonSyntaxException, JsonIOException;
	}
}
