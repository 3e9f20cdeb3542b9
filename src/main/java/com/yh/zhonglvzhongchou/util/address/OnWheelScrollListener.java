package com.yh.zhonglvzhongchou.util.address;

public interface OnWheelScrollListener {
	/**
	 * 开始滑动
	 * 
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 结束滑动
	 * 
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
