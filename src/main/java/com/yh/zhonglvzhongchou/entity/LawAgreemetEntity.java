/*
 * Holds one row of the lawyer's contract list, with id, time, avatar, type and requester name, as
 * strings with getter and setter pairs.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 律师端合同列表的一项
 */
public class LawAgreemetEntity {

	private String id;
	private String ctime;
	private String head_pic;
	/**
	 * The type is raw text; nothing here restricts it to known values.
	 */
	private String type;
	private String user_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
