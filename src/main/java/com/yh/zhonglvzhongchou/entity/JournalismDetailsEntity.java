/*
 * Holds a news article's title, body and link with getters but no setters or constructor, so only
 * reflection-based filling such as a JSON mapper can put values in. Without a declared
 * serialVersionUID, the serial version is computed from the class shape and changes whenever its
 * members change.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/**
 * 新闻详情 (Gson 填充)
 */
public class JournalismDetailsEntity implements Serializable {

	private String title;
	private String content;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
