/*
 * Holds one responding lawyer's avatar and name; with getters only, values come in solely by
 * reflection.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 已响应合同的律师 (Gson 填充)
 */
public class LawAgreementDetailsResponseListEntity {

	private String head_pic;
	private String user_name;

	public String getHead_pic() {
		return head_pic;
	}

	public String getUser_name() {
		return user_name;
	}
}
