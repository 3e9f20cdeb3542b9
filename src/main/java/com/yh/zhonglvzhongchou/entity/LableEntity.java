/*
 * Holds one question tag with id, name and type strings plus a selection flag.
 */
package com.yh.zhonglvzhongchou.entity;

/** 问题标签 (法律类型); type 为 "1" 的是默认标签 */
public class LableEntity {
	private String id;
	private String name;
	private String type;
	/**
	 * Starts false and has only a setter, so code outside can mark a tag but cannot read its state
	 * back through this class.
	 */
	private boolean checked;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
