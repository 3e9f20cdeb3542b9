package com.baidu.location;

/** Stand-in for the Baidu location SDK (a device service): hears the client's fixes. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
