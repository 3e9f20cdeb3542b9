/*
 * Holds a firm's id and the image shown for it, as two strings with getters and setters.
 */
package com.yh.zhonglvzhongchou.entity;

/** 首页律所 */
public class FirstLawyerFirmEntity {
	private String id;
	private String show_image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShow_image() {
		return show_image;
	}

	public void setShow_image(String show_image) {
		this.show_image = show_image;
	}
}
