/*
 * Holds one law type with an int id, unlike LawTypeEntity, which keeps its id as a string.
 */
package com.yh.zhonglvzhongchou.entity;

/** 法律类型 */
public class LawEntity {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
