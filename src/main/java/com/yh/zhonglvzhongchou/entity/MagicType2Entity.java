/*
 * Holds one filter as a button label (desc) and the request field (param) it sets, both with
 * getters and setters.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 法宝: 筛选条件 (按钮名称, 请求字段)
 */
public class MagicType2Entity {

	private String desc;
	private String param;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
