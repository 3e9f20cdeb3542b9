/*
 * Holds one contract a lawyer responded to, with id, time, requirement, status and title, as
 * strings.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 律师响应过的合同 (我的保全) 的一项
 */
public class LawyerMyAgreementEntity {

	private String id;
	private String ctime;
	private String requirement_description;
	/**
	 * Has only a setter, so the status can be stored but not read back from outside.
	 */
	private String status;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getRequirement_description() {
		return requirement_description;
	}

	public void setRequirement_description(String requirement_description) {
		this.requirement_description = requirement_description;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
