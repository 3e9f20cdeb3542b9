/*
 * Holds a lawyer in two field sets: string law_id, law_name, avatar, good_at_id and default
 * contact texts, plus an int id with head_pic, nick_name, star, good_at_idr and two int prices.
 * Each field has its own getter and setter, and nothing keeps the two sets in step.
 */
package com.yh.zhonglvzhongchou.entity;

/** 律师 (找律师的结果行; 旧版页面用 id/head_pic/nick_name/star/good_at_idr 和两种咨询价) */
public class LawyerEntity {
	/**
	 * A string id, kept apart from the int id below; setting one leaves the other unchanged.
	 */
	private String law_id;
	private String law_name;
	private String avatar;
	private String good_at_id;
	private String defaulttel;
	private String defaulttext;
	/**
	 * A primitive that reads 0 until it is set, so 0 cannot be told apart from a missing id.
	 */
	private int id;
	private String head_pic;
	private String nick_name;
	private String star;
	private String good_at_idr;
	/**
	 * Both prices are ints that default to 0, so an unset price reads the same as a price of 0;
	 * GoldLawyerEntity keeps the same prices as strings.
	 */
	private int graphic_consultation_price;
	private int voice_consultation_price;

	public String getLaw_id() {
		return law_id;
	}

	public void setLaw_id(String law_id) {
		this.law_id = law_id;
	}

	public String getLaw_name() {
		return law_name;
	}

	public void setLaw_name(String law_name) {
		this.law_name = law_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGood_at_id() {
		return good_at_id;
	}

	public void setGood_at_id(String good_at_id) {
		this.good_at_id = good_at_id;
	}

	public String getDefaulttel() {
		return defaulttel;
	}

	public void setDefaulttel(String defaulttel) {
		this.defaulttel = defaulttel;
	}

	public String getDefaulttext() {
		return defaulttext;
	}

	public void setDefaulttext(String defaulttext) {
		this.defaulttext = defaulttext;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getGood_at_idr() {
		return good_at_idr;
	}

	public void setGood_at_idr(String good_at_idr) {
		this.good_at_idr = good_at_idr;
	}

	public int getGraphic_consultation_price() {
		return graphic_consultation_price;
	}

	public void setGraphic_consultation_price(int graphic_consultation_price) {
		this.graphic_consultation_price = graphic_consultation_price;
	}

	public int getVoice_consultation_price() {
		return voice_consultation_price;
	}

	public void setVoice_consultation_price(int voice_consultation_price) {
		this.voice_consultation_price = voice_consultation_price;
	}
}
