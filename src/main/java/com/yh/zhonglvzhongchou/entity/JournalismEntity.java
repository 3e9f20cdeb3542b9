/*
 * Holds one news list row, with id, title, image address and time, as strings with getter and
 * setter pairs. It is serializable but declares no version id, so changing its members changes the
 * computed serial version.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/**
 * 新闻资讯列表的一项
 */
public class JournalismEntity implements Serializable {

	private String id;
	private String title;
	private String image_url;
	private String ctime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
