package com.yh.zhonglvzhongchou.testing;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in backend: reads a multipart/form-data body (RFC 2046): the parts between the boundary delimiters, up to
 * the close delimiter "--boundary--"; what follows that is ignored. A body that never closes is not read at all.
 */
final class Multipart {
	private Multipart() {
	}

	static boolean is(StandInServer.Request r) {
		return r.headers.getOrDefault("content-type", "").startsWith("multipart/");
	}

	/** Each part's content by its name; empty when the body is not well formed. */
	static Map<String, byte[]> parts(StandInServer.Request r) {
		Map<String, byte[]> none = new LinkedHashMap<>();
		String type = r.headers.getOrDefault("content-type", "");
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return none;
		}
		String delimiter = "--" + type.substring(b + 9).replace("\"", "").trim();
		String s = new String(r.raw, ISO_8859_1); // one char a byte, so files come back unchanged
		int i = 0;
		if (!s.startsWith(delimiter)) {
			i = s.indexOf("\r\n" + delimiter);
			if (i < 0) {
				return none;
			}
			i += 2;
		}
		Map<String, byte[]> parts = new LinkedHashMap<>();
		while (true) {
			i += delimiter.length();
			if (s.startsWith("--", i)) {
				return parts; // the close delimiter
			}
			int start = s.indexOf("\r\n", i);
			int next = start < 0 ? -1 : s.indexOf("\r\n" + delimiter, start);
			int split = next < 0 ? -1 : s.indexOf("\r\n\r\n", start);
			if (next < 0 || split < 0 || split > next) {
				return none; // never closed
			}
			String head = s.substring(start, split);
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), s.substring(split + 4, next).getBytes(ISO_8859_1));
			}
			i = next + 2;
		}
	}

	/** The text parts, as a form. */
	static Map<String, String> fields(StandInServer.Request r) {
		Map<String, String> form = new LinkedHashMap<>();
		for (Map.Entry<String, byte[]> part : parts(r).entrySet()) {
			form.put(part.getKey(), new String(part.getValue(), UTF_8));
		}
		return form;
	}
}
