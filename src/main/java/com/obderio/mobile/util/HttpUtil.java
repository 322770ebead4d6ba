/*
 * Builds a multipart/form-data body by hand and streams it into an HttpURLConnection: one text
 * part per param, then one binary part per file, then the closing boundary. The reply body is read
 * whole as UTF-8, logged and handed to MResult, and the connection is disconnected in the finally
 * block whichever way post ends.
 */
package com.obderio.mobile.util;

import com.obderio.mobile.entity.MResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking multipart POST (form fields and files). It does network I/O on the calling thread, so
 * call it off the main thread.
 */
public class HttpUtil {

	/**
	 * Every part opens with "--" plus this value and the body ends with "--" + value + "--"; the
	 * same value goes in the Content-Type header, so both must stay in step.
	 */
	private static final String BOUNDARY = "----ObderioFormBoundary7MA4YWxkTrZu0gW";
	/**
	 * Multipart framing uses CRLF line ends, not a bare newline.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * Posts params and files as multipart/form-data and returns the reply parsed as MResult.
	 * Network failures throw IOException.
	 */
	public static MResult post(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Milliseconds: 10 s to connect, 30 s for each read wait.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty part, not as the text "null".
					sb.append(entry.getValue() == null ? "" : entry.getValue());
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"; filename=\"")
							.append(file.getName()).append("\"").append(LINE_END);
					sb.append("Content-Type: application/octet-stream").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					// Copies the file in 8 KB chunks, so a large file is never held in memory
					// whole.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// The CRLF ends the file bytes before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// For status 400 and up the body comes from getErrorStream, which is null when there
			// is no body; that case becomes an IOException such as "HTTP 500".
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			String reply = new String(bytes.toByteArray(), "UTF-8");
			LogUtils.debug("HttpUtil", url + " ---result--- " + reply);
			return new MResult(reply);
		} finally {
			conn.disconnect();
		}
	}
}
