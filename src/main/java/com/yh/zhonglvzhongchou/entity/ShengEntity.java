/*
 * Holds one province: id, name and the raw JSON text of its cities, each set through a plain
 * setter.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 省, city_list 为其下各市的 JSON
 */
public class ShengEntity {

	private String id;
	private String name;
	private String city_list;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCity_list(String city_list) {
		this.city_list = city_list;
	}
}
