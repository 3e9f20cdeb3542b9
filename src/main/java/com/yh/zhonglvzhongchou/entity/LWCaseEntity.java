/*
 * Holds one case entry as an id and a title string, each with a getter and a setter.
 */
package com.yh.zhonglvzhongchou.entity;

/** 学法: 案例 */
public class LWCaseEntity {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
