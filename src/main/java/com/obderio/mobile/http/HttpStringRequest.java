package com.obderio.mobile.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's one Volley RequestQueue and sends string requests on it.
 */
public class HttpStringRequest {

	private static final String CONTENT_TYPE = "Content-Type";
	private static HttpStringRequest instance;
	private final RequestQueue requestQueue;

	private HttpStringRequest(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized HttpStringRequest getinstance(Context context) {
		if (instance == null) {
			instance = new HttpStringRequest(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * Queues a request whose body is the text of sb (UTF-8) and whose headers are headerMap; its
	 * Content-Type header gives the body's content type. The request carries tag, so
	 * cancelAll(tag) drops it. Replies arrive on the main thread.
	 */
	public void request(String tag, int method, String url, StringBuilder sb,
			Map<String, String> headerMap, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		BodyStringRequest request = new BodyStringRequest(method, url,
				sb == null ? null : sb.toString(), headerMap, listener,
				errorListener);
		request.setTag(tag);
		// Replies are never cached, and a POST is not sent twice on a slow reply.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}

	/**
	 * A StringRequest with a text body and given headers; replies without a charset are read as
	 * UTF-8.
	 */
	private static class BodyStringRequest extends StringRequest {
		private final String body;
		private final Map<String, String> headers = new HashMap<String, String>();
		private String contentType;

		BodyStringRequest(int method, String url, String body,
				Map<String, String> headerMap, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.body = body;
			if (headerMap != null) {
				for (Map.Entry<String, String> entry : headerMap.entrySet()) {
					// Content-Type goes out once, through getBodyContentType.
					if (CONTENT_TYPE.equalsIgnoreCase(entry.getKey())) {
						contentType = entry.getValue();
					} else {
						headers.put(entry.getKey(), entry.getValue());
					}
				}
			}
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return headers;
		}

		@Override
		public String getBodyContentType() {
			if (contentType != null) {
				return contentType.contains("charset") ? contentType
						: contentType + "; charset=UTF-8";
			}
			return super.getBodyContentType();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (body == null) {
				return null;
			}
			try {
				return body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return body.getBytes();
			}
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String parsed;
			try {
				parsed = new String(response.data, HttpHeaderParser.parseCharset(
						response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		}
	}
}
