/*
 * Holds one video's title, cover image, video address, price and time as strings. It is
 * serializable with a fixed version id, so an item can travel between screens intact.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/** 学法: 视频 */
public class LWVideoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String image_url;
	private String video_url;
	/**
	 * The price is kept as text; deciding free versus paid, or doing arithmetic, needs parsing by
	 * the caller.
	 */
	private String price;
	/**
	 * Has a setter but no getter, so the time can be stored but not read back from outside.
	 */
	private String ctime;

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

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
