/*
 * Holds one news category as an id and a name string, each with a getter and a setter.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 资讯分类
 */
public class LWCategoryEntity {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
