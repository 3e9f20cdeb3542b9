/*
 * Holds a nearby lawyer's id, name, avatar and specialty as strings. sex and disance have setters
 * but no getters.
 */
package com.yh.zhonglvzhongchou.entity;

/** 附近的律师: disance 是与我的距离 */
public class LawyerFindLawyerEntity {
	private String id;
	private String nick_name;
	private String sex;
	private String head_pic;
	private String good_at_idr;
	/**
	 * Kept under this spelling and as text; it is only stored, since there is no getter.
	 */
	private String disance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getGood_at_idr() {
		return good_at_idr;
	}

	public void setGood_at_idr(String good_at_idr) {
		this.good_at_idr = good_at_idr;
	}

	public void setDisance(String disance) {
		this.disance = disance;
	}
}
