/*
 * Holds one question record as plain values, with a getter and setter for every field and no logic
 * between them. It implements Serializable, so a whole record can travel as one serialized object.
 * Apart from the int id, every field is a String, and no accessor parses, checks or converts what
 * it stores.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

public class NewsAskEntity implements Serializable {

    /**
     * The only numeric field; it defaults to 0 until set, while every String field defaults to
     * null.
     */
    private int id;
    private String question;
    private String add_time;
    private String add_uid;
    private String response_uid;
    private String chat_id;
    /**
     * Both response_time and reponse_time exist as separate fields with their own accessors;
     * neither is derived from the other.
     */
    private String response_time;
    private String reponse_time;
    /**
     * Status, flags and amounts are kept as raw strings; callers must compare or parse them
     * themselves.
     */
    private String status;
    private String star;
    private String gt_str;
    private String hy_star;
    private String is_free;
    private String is_hide;
    private String money;
    private String is_pay;
    private String is_finish;
    private String add_time_str;
    private String accept_uid;
    private String end_time;
    private String is_user_comment;
    private String is_lawyer_comment;
    private String is_law;
    private String type;
    private String is_12_houer;
    /**
     * Name and picture of the responding side; their accessors come first in the class but behave
     * like all the others.
     */
    private String reponse_name;
    private String reponse_head_pic;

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


    public int getId() {
        return id;
    }

    /**
     * Stores the value without any range check, so 0 or negative ids are accepted.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_uid() {
        return add_uid;
    }

    public void setAdd_uid(String add_uid) {
        this.add_uid = add_uid;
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

    public String getResponse_time() {
        return response_time;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public String getReponse_time() {
        return reponse_time;
    }

    public void setReponse_time(String reponse_time) {
        this.reponse_time = reponse_time;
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

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(String is_hide) {
        this.is_hide = is_hide;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Returns the stored text unchanged; no conversion to a boolean happens here.
     */
    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(String is_finish) {
        this.is_finish = is_finish;
    }

    public String getAdd_time_str() {
        return add_time_str;
    }

    public void setAdd_time_str(String add_time_str) {
        this.add_time_str = add_time_str;
    }

    public String getAccept_uid() {
        return accept_uid;
    }

    public void setAccept_uid(String accept_uid) {
        this.accept_uid = accept_uid;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getIs_law() {
        return is_law;
    }

    public void setIs_law(String is_law) {
        this.is_law = is_law;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null until setIs_12_houer has been called.
     */
    public String getIs_12_houer() {
        return is_12_houer;
    }

    public void setIs_12_houer(String is_12_houer) {
        this.is_12_houer = is_12_houer;
    }
}
