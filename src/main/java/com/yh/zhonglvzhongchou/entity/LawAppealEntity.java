/*
 * Holds one row of the lawyer's appeal list as strings. type has only a setter, so code outside
 * can store it but cannot read it back through this class.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 律师端上诉列表的一项
 */
public class LawAppealEntity {

	private String id;
	private String type;
	private String address;
	/**
	 * Free text of any length; any shortening for display happens outside this class.
	 */
	private String case_description;
	/**
	 * The creation time is raw text; it is neither parsed nor checked.
	 */
	private String ctime;
	private String head_pic;
	private String user_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCase_description() {
		return case_description;
	}

	public void setCase_description(String case_description) {
		this.case_description = case_description;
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
