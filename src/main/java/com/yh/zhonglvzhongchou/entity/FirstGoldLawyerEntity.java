/*
 * Serializable holder for a lawyer's name, avatar and ID, all kept as strings behind plain getters
 * and setters with no checks, so any field never set reads as null.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

public class FirstGoldLawyerEntity implements Serializable {

	private String law_name;
	private String avatar;
	private String law_id;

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

	public String getLaw_id() {
		return law_id;
	}

	public void setLaw_id(String law_id) {
		this.law_id = law_id;
	}

}
