/*
 * Holds one selectable bank as strings. name and upd_time have setters but no getters, so outside
 * code can fill them but can read back only id and en_name.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 快捷支付可选的银行
 */
public class BankEntity {

	private String id;
	private String name;
	private String en_name;
	private String upd_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEn_name() {
		return en_name;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public void setUpd_time(String upd_time) {
		this.upd_time = upd_time;
	}
}
