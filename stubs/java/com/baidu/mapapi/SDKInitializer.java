package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's entry (a device service): the location stand-in needs no set-up. */
public class SDKInitializer {
	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
