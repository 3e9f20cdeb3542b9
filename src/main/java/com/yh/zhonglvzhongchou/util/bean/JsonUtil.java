/*
 * Parses JSON into an object of the given class with a fresh Gson, turning syntax errors into
 * IOException so callers handle one checked type.
 */
package com.yh.zhonglvzhongchou.util.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * JSON 转对象
 */
public class JsonUtil {

	public static Object toObjectByJson(String json, Class<?> type) throws IOException {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonSyntaxException e) {
			throw new IOException(e);
		}
	}
}
