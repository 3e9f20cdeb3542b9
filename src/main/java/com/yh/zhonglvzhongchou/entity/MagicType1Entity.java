/*
 * Holds one filter option as a gid and a title; title has only a setter.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 法宝: 筛选条件的一个选项
 */
public class MagicType1Entity {

	private String gid;
	private String title;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
