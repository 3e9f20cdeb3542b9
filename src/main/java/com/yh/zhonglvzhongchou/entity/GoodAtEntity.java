/*
 * Holds one specialty option for a multi-select list: an int id, a name, and a selection flag.
 */
package com.yh.zhonglvzhongchou.entity;

/** 擅长领域 (认证时可多选) */
public class GoodAtEntity {
	private int id;
	private String name;
	/**
	 * A primitive boolean that starts false, so each new option is unselected until
	 * setChecked(true) runs.
	 */
	private boolean checked;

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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
