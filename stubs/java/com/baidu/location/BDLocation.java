package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device service): one location fix. The callers read type 167 as "no fix".
 */
public class BDLocation {
	/** a position was found */
	public static final int FIX = 1;
	/** no position is known */
	public static final int NO_FIX = 167;

	private final int type;
	private final double latitude;
	private final double longitude;

	BDLocation(int type, double latitude, double longitude) {
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
