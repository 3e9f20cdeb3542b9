/*
 * Holds a contract request, with its requester, two parties, requirement and deadline, plus the
 * lawyers who responded. There are only getters, so values arrive solely through reflection-based
 * filling.
 */
package com.yh.zhonglvzhongchou.entity;

import java.util.List;

/**
 * 合同保全详情与已响应的律师 (Gson 填充)
 */
public class LawAgreementDetailsEntity {

	private String head_pic;
	private String user_name;
	private String type;
	/**
	 * The first_ and second_ groups are parallel name, address and phone triples, one for each
	 * party.
	 */
	private String first_name;
	private String first_address;
	private String first_mobile;
	private String second_name;
	private String second_address;
	private String second_mobile;
	private String requirement_description;
	private String end_time;
	/**
	 * Stays null when the source omits it, so callers must check for null as well as for an empty
	 * list before iterating.
	 */
	private List<LawAgreementDetailsResponseListEntity> response_list;

	public String getHead_pic() {
		return head_pic;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getType() {
		return type;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getFirst_address() {
		return first_address;
	}

	public String getFirst_mobile() {
		return first_mobile;
	}

	public String getSecond_name() {
		return second_name;
	}

	public String getSecond_address() {
		return second_address;
	}

	public String getSecond_mobile() {
		return second_mobile;
	}

	public String getRequirement_description() {
		return requirement_description;
	}

	public String getEnd_time() {
		return end_time;
	}

	public List<LawAgreementDetailsResponseListEntity> getResponse_list() {
		return response_list;
	}
}
