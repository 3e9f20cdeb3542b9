/*
 * Sends form fields as a URL-encoded UTF-8 POST body and hands the open connection to
 * HttpUtils.readBody for the reply. Any IOException on the way, a malformed URL included, ends in
 * the "-1" result, and both timeouts are 10 seconds.
 */
package com.yh.zhonglvzhongchou.util;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 表单 POST 请求: 返回服务器的应答, 失败时返回 "-1"
 */
public class MyHttpRequest {

	public static String getHttpPost(String url, List<BasicNameValuePair> params) {
		try {
			// Fields are joined as name=value pairs separated by '&', e.g. [a=1, b=x y] gives
			// "a=1&b=x+y"; a null value leaves "name=", and an empty list sends an empty body.
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair param : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=');
				if (param.getValue() != null) {
					body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return HttpUtils.readBody(conn);
		} catch (IOException e) {
			return "-1";
		}
	}
}
