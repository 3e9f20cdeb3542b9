/*
 * Holds a firm's title and body with getters only, so reflection fills them.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 律师事务所详情 (Gson 填充; image_list 另行读取)
 */
public class LawyerFirmDetailsEntity {

	private String title;
	private String contents;

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}
}
