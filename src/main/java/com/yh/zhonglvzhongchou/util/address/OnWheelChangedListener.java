/*
 * Callback that reports a WheelView's old and new value.
 */
package com.yh.zhonglvzhongchou.util.address;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
