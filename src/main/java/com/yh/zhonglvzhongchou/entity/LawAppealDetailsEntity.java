/*
 * Holds an appeal as the lawyer sees it: the requester's details and case, remote and travel
 * terms, offer status, and this lawyer's nested offer. All members are getters, so values come in
 * solely through reflection.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 律师端上诉详情, offer_info 为本律师的报价 (Gson 填充)
 */
public class LawAppealDetailsEntity {

	private String id;
	private String head_pic;
	private String user_name;
	private String mobile;
	private String address;
	private String type;
	private String case_description;
	/**
	 * Both values are text, so any yes/no test or amount calculation needs the caller to parse
	 * them.
	 */
	private String remote_lawyer;
	private String travel_expenses;
	private String offer_status;
	/**
	 * A nested object that stays null when the source has no offer, so read offer_status or check
	 * for null before dereferencing it.
	 */
	private MyAppealDetailsLawyer1Entity offer_info;

	public String getId() {
		return id;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getCase_description() {
		return case_description;
	}

	public String getRemote_lawyer() {
		return remote_lawyer;
	}

	public String getTravel_expenses() {
		return travel_expenses;
	}

	public String getOffer_status() {
		return offer_status;
	}

	public MyAppealDetailsLawyer1Entity getOffer_info() {
		return offer_info;
	}
}
