/*
 * Pairs a banner id with an image; image has only a setter, so id is the one value readable from
 * outside.
 */
package com.yh.zhonglvzhongchou.entity;

/** 首页轮播图 */
public class BannerEntity {
	private String id;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
