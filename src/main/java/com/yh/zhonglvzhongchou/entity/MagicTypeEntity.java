/*
 * Holds one library's name, type, shorthand and filter data. type and screen have only setters, so
 * name and shorthand are the only values readable from outside.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 法宝: 资料库 (名称, 类型, 简写, 筛选)
 */
public class MagicTypeEntity {

	private String name;
	private String type;
	/**
	 * The short code is stored as given, with no format check.
	 */
	private String shorthand;
	private String screen;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShorthand() {
		return shorthand;
	}

	public void setShorthand(String shorthand) {
		this.shorthand = shorthand;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}
}
