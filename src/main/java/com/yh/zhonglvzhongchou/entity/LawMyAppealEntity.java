/*
 * Holds one of the user's appeals as strings, including how many offers it has and its status
 * code.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 我的求律列表的一项, status: 0 发布中, 1 进行中, 2 已完成
 */
public class LawMyAppealEntity {

	private String id;
	private String type;
	private String case_description;
	private String ctime;
	private String head_pic;
	/**
	 * A count stored as text; parse it before comparing it or doing arithmetic.
	 */
	private String num;
	/**
	 * Compared as a string code, so a check written as "1" does not match an integer 1 or padded
	 * text.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
