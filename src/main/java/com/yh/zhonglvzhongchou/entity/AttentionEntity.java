/*
 * Holds a followed lawyer's id, avatar, rating, nickname and specialty text as strings, each with
 * a getter and a setter and no conversion.
 */
package com.yh.zhonglvzhongchou.entity;

/** 我关注的律师 (旧版) */
public class AttentionEntity {
	private String id;
	private String head_pic;
	/**
	 * The rating is text, so a caller drawing stars must parse it and decide what null or a
	 * non-number means.
	 */
	private String star;
	private String nick_name;
	private String good_at_idr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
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

	public String getGood_at_idr() {
		return good_at_idr;
	}

	public void setGood_at_idr(String good_at_idr) {
		this.good_at_idr = good_at_idr;
	}
}
