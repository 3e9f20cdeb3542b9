/*
 * Serializable bean carrying eight string fields about a lawyer's certification details, from IDs
 * and a qualification number to times, a status and two picture fields. Each field has a bare
 * getter and setter, and nothing converts or validates values, so times and status keep whatever
 * text the caller stores.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

public class LawRzDetailsEntity implements Serializable{
	
	
	private String the_law;
	private String good_at_id;
	private String qualification_no;
	private String working_time;
	private String add_time;
	/**
	 * Status is stored as text, not a number, so any comparison against it has to be a string
	 * comparison.
	 */
	private String status;
	private String idpic;
	private String qualification_pic;
	
	
	
	public String getThe_law() {
		return the_law;
	}
	public void setThe_law(String the_law) {
		this.the_law = the_law;
	}
	public String getIdpic() {
		return idpic;
	}
	public void setIdpic(String idpic) {
		this.idpic = idpic;
	}
	public String getQualification_pic() {
		return qualification_pic;
	}
	public void setQualification_pic(String qualification_pic) {
		this.qualification_pic = qualification_pic;
	}
	public String getGood_at_id() {
		return good_at_id;
	}
	public void setGood_at_id(String good_at_id) {
		this.good_at_id = good_at_id;
	}
	public String getQualification_no() {
		return qualification_no;
	}
	public void setQualification_no(String qualification_no) {
		this.qualification_no = qualification_no;
	}
	public String getWorking_time() {
		return working_time;
	}
	public void setWorking_time(String working_time) {
		this.working_time = working_time;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	

}
