/*
 * Holds one top-level specialty as an id and a name string, each with a getter and a setter.
 */
package com.yh.zhonglvzhongchou.entity;

/** 律师擅长的领域 (一级) */
public class LawAllEntity {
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
