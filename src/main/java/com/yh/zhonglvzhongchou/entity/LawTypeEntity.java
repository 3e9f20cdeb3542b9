/*
 * Holds one case or law type as an id and a name string, each with a getter and a setter.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 案件类型 / 法律类型
 */
public class LawTypeEntity {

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
