/*
 * Holds an article's title, source, date and full text. Its field names begin with capitals so
 * that name-based reflection, which must match keys exactly, finds them.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 法宝: 公司动态详情 (Gson 按资料库的键填充)
 */
public class MagicDynamicDetailsEntity {

	/**
	 * Renaming these fields to lower case would stop exact-name matching from filling them.
	 */
	private String Title;
	private String Source;
	private String SubmitDate;
	private String FullText;

	public String getTitle() {
		return Title;
	}

	public String getSource() {
		return Source;
	}

	public String getSubmitDate() {
		return SubmitDate;
	}

	public String getFullText() {
		return FullText;
	}
}
