/*
 * Holds a featured lawyer's profile and two consultation prices as strings. school_name and sex
 * have setters but no getters, so outside code can read back only the other seven values.
 */
package com.yh.zhonglvzhongchou.entity;

/** 金牌律师 (旧版首页) */
public class GoldLawyerEntity {
	private String id;
	private String school_name;
	/**
	 * The rating is text; a caller needing a number must parse it and handle null.
	 */
	private String star;
	private String nick_name;
	private String sex;
	private String head_pic;
	private String good_at_idr;
	/**
	 * Both prices are strings here, while LawyerEntity keeps the same two prices as int, so
	 * copying between the classes needs parsing or formatting.
	 */
	private String graphic_consultation_price;
	private String voice_consultation_price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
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

	public String getGraphic_consultation_price() {
		return graphic_consultation_price;
	}

	public void setGraphic_consultation_price(String graphic_consultation_price) {
		this.graphic_consultation_price = graphic_consultation_price;
	}

	public String getVoice_consultation_price() {
		return voice_consultation_price;
	}

	public void setVoice_consultation_price(String voice_consultation_price) {
		this.voice_consultation_price = voice_consultation_price;
	}
}
