/*
 * Holds one news record with gid, title, date and source, each with a getter and a setter, and
 * eight further fields that have setters but no getters. Those eight can be filled from outside
 * but can't be read back through this class.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 法宝: 公司动态 (资料库 NEWS 记录)
 */
public class MagicNewsEntity {

	private String gid;
	private String title;
	/**
	 * Spelled submitDate here, while MagicDynamicDetailsEntity spells it SubmitDate, so exact-name
	 * mapping fills only the field whose case matches.
	 */
	private String submitDate;
	private String source;
	private String author;
	/**
	 * Like the seven fields after it, this is write-only from outside.
	 */
	private String urlAddress;
	private String fullText;
	private String visitTimes;
	private String endDate;
	private String category;
	private String keyword;
	private String flag;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setUrlAddress(String urlAddress) {
		this.urlAddress = urlAddress;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	public void setVisitTimes(String visitTimes) {
		this.visitTimes = visitTimes;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
