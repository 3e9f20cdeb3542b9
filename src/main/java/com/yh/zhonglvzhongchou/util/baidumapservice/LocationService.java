/*
 * Wraps one LocationClient. Listeners are added to it or removed, an option is stored and applied
 * to it, and start and stop pass straight through. Null listeners and options are refused with a
 * false result instead of reaching the client.
 */
package com.yh.zhonglvzhongchou.util.baidumapservice;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: 包一层定位客户端, 页面用它注册监听、设选项、开始和停止定位
 */
public class LocationService {
	private final LocationClient client;
	private LocationClientOption option;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		this.option = option;
		client.setLocOption(option);
		return true;
	}

	/** 默认选项: 也用 GPS */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption o = new LocationClientOption();
		o.setOpenGps(true);
		return o;
	}

	/** 当前的选项 (没设过时是默认选项) */
	public LocationClientOption getOption() {
		// When no option was set, this builds a new default on each call; it is neither stored nor
		// applied to the client.
		return option != null ? option : getDefaultLocationClientOption();
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
