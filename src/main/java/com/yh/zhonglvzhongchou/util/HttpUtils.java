/*
 * Fetches a URL by GET with 10-second connect and read timeouts and returns the body decoded as
 * UTF-8. readBody turns any code other than 200 into an IOException, which the GET method catches
 * along with network errors and turns into "".
 */
package com.yh.zhonglvzhongchou.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求: 返回服务器的应答, 失败时返回 ""
 */
public class HttpUtils {

	public static String getStringFromServerByGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			return readBody(conn);
		} catch (IOException e) {
			return "";
		}
	}

	/** 读出 200 应答的内容(UTF-8), 其他状态抛出 IOException */
	static String readBody(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
