/*
 * Holds an appeal's id, address, type, phone and case description, plus the list of lawyers who
 * made offers. It has getters only, so reflection fills it.
 */
package com.yh.zhonglvzhongchou.entity;

import java.util.List;

/**
 * 求律详情与报价的律师 (Gson 填充)
 */
public class MyAppealDetailsEntity {

	private String id;
	private String address;
	private String type;
	private String mobile;
	private String case_description;
	/**
	 * Null when the source has no list, so check for both null and empty before iterating.
	 */
	private List<MyAppealDetailsLawyerEntity> offer_list;

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCase_description() {
		return case_description;
	}

	public List<MyAppealDetailsLawyerEntity> getOffer_list() {
		return offer_list;
	}
}
