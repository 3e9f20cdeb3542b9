package com.yh.zhonglvzhongchou.entity;

/**
 * 省下面的市 (Gson 填充)
 */
public class QuEntity {

	private String name;

	public String getName() {
		return name;
	}
}
