package com.baidu.location;

/** Stand-in for the Baidu location SDK (a device service): the client's option, whether it may use the GPS fix. */
public class LocationClientOption {
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
