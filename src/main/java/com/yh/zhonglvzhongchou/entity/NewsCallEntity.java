/*
 * Holds one call record as plain String values, with a getter and setter for every field and no
 * computation between them. It implements Serializable, so a record can travel as one serialized
 * object. Unlike the question record, its id is a String. Related pairs such as money and
 * tel_money, or pay_duration and tel_duration, are stored independently, and the class never
 * derives one from the other.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

public class NewsCallEntity implements Serializable {

    /**
     * A String id, so non-numeric or empty values are stored without complaint.
     */
    private String id;
    private String industry_id;
    private String phone;
    private String add_time;
    /**
     * Both response_time and reponse_time exist as separate fields; setting one leaves the other
     * untouched.
     */
    private String response_time;
    private String begin_time;
    private String end_time;
    private String add_uid;
    private String accept_uid;
    private String response_uid;
    private String chat_id;
    private String status;
    private String star;
    /**
     * The amounts and durations are raw strings; any arithmetic or formatting must happen in the
     * caller.
     */
    private String money;
    private String tel_money;
    private String pay_duration;
    private String tel_duration;
    private String gt_str;
    private String hy_star;
    private String type;
    /**
     * Kept as given; the class does not check its format.
     */
    private String callsid;
    private String is_user_comment;
    private String is_lawyer_comment;
    private String is_finish;
    private String finish_time;
    private String is_law;
    private String industry_name;
    private String add_time_str;
    private String reponse_time;

    /**
     * Reads a field that is declared further down the class, which Java allows for instance fields
     * used inside methods.
     */
    public String getReponse_name() {
        return reponse_name;
    }

    public void setReponse_name(String reponse_name) {
        this.reponse_name = reponse_name;
    }

    public String getReponse_head_pic() {
        return reponse_head_pic;
    }

    public void setReponse_head_pic(String reponse_head_pic) {
        this.reponse_head_pic = reponse_head_pic;
    }

    /**
     * Declared after their accessors; moving them does not change behaviour.
     */
    private String reponse_name;
    private String reponse_head_pic;

    public String getReponse_time() {
        return reponse_time;
    }

    public void setReponse_time(String reponse_time) {
        this.reponse_time = reponse_time;
    }


    public String getId() {
        return id;
    }

    /**
     * Replaces the id with no validation; null is accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(String industry_id) {
        this.industry_id = industry_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAdd_uid() {
        return add_uid;
    }

    public void setAdd_uid(String add_uid) {
        this.add_uid = add_uid;
    }

    public String getAccept_uid() {
        return accept_uid;
    }

    public void setAccept_uid(String accept_uid) {
        this.accept_uid = accept_uid;
    }

    public String getResponse_time() {
        return response_time;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public String getResponse_uid() {
        return response_uid;
    }

    public void setResponse_uid(String response_uid) {
        this.response_uid = response_uid;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Returns exactly what setTel_money stored, or null if it was never set.
     */
    public String getTel_money() {
        return tel_money;
    }

    public void setTel_money(String tel_money) {
        this.tel_money = tel_money;
    }

    public String getPay_duration() {
        return pay_duration;
    }

    public void setPay_duration(String pay_duration) {
        this.pay_duration = pay_duration;
    }

    public String getTel_duration() {
        return tel_duration;
    }

    public void setTel_duration(String tel_duration) {
        this.tel_duration = tel_duration;
    }

    public String getGt_str() {
        return gt_str;
    }

    public void setGt_str(String gt_str) {
        this.gt_str = gt_str;
    }

    public String getHy_star() {
        return hy_star;
    }

    public void setHy_star(String hy_star) {
        this.hy_star = hy_star;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallsid() {
        return callsid;
    }

    public void setCallsid(String callsid) {
        this.callsid = callsid;
    }

    public String getIs_user_comment() {
        return is_user_comment;
    }

    public void setIs_user_comment(String is_user_comment) {
        this.is_user_comment = is_user_comment;
    }

    public String getIs_lawyer_comment() {
        return is_lawyer_comment;
    }

    public void setIs_lawyer_comment(String is_lawyer_comment) {
        this.is_lawyer_comment = is_lawyer_comment;
    }

    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }

    /**
     * Stored separately from end_time; neither value is filled from the other.
     */
    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getIs_law() {
        return is_law;
    }

    public void setIs_law(String is_law) {
        this.is_law = is_law;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getAdd_time_str() {
        return add_time_str;
    }

    /**
     * Stored alongside add_time; the class never formats one into the other.
     */
    public void setAdd_time_str(String add_time_str) {
        this.add_time_str = add_time_str;
    }


}
