package com.yh.zhonglvzhongchou.util.address;

public interface WheelAdapter {
	/**
	 * 获取多少个items
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 根据index获取item
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * 获取最大长度的item中的max length
	 * @return the maximum length of wheel item text
	 */
	public int getMaximumLength();
}
