/*
 * Holds one firm row, with id, title, shown image, address and link, as strings with getter and
 * setter pairs.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 律师事务所列表的一项
 */
public class LawyerFirmEntity {

	private String id;
	private String title;
	private String show_image;
	private String address;
	/**
	 * Stored as given, with no check that it forms a valid address.
	 */
	private String url;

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

	public String getShow_image() {
		return show_image;
	}

	public void setShow_image(String show_image) {
		this.show_image = show_image;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
