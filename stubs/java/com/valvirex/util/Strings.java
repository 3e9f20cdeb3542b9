// Stand-in for the video-call SDK's string helper (com.valvirex.util.Strings), which no registry serves.
package com.valvirex.util;

public class Strings {

	/** The bytes as hex digits, two a byte, in lower case when asked (else upper case). */
	public static String bytes2Hex(byte[] bytes, boolean lowerCase) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format(lowerCase ? "%02x" : "%02X", b & 0xff));
		}
		return sb.toString();
	}
}
