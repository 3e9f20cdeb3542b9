/*
 * Holds one record as thirty String properties, each a private field with a getter and setter that
 * only store and return the value. The field names and types match NewsModifyAgreementEntity one
 * for one, so a record can be copied between the two by pairing each getter with the matching
 * setter; nothing in either class does this or links their instances. No method depends on another
 * field, so calls may come in any order. Serializable lets instances go through Java object
 * serialization, and the get/set names expose JavaBeans properties such as law_uid and service_id.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/**
 * Without a declared serial version field, Java derives one from the class shape, so any change to
 * the field set breaks reading back instances serialized before the change.
 */
public class NewsWriteAgreementEntity implements Serializable {

    /**
     * All fields start as null and take any String. There are no constructors with arguments, so
     * every value arrives through a setter.
     */
    private String id;
    private String name;
    private String content;
    private String add_time;
    private String upd_time;
    private String add_uid;
    private String law_uid;
    private String status;
    private String finish_time;
    private String service_id;
    private String response_time;
    private String response_uid;
    private String accept_uid;
    /**
     * gt_str, hy_star and star are stored as text with no range or format check, so any value set,
     * including null, is returned unchanged.
     */
    private String gt_str;
    private String hy_star;
    private String finish;
    private String law_finish;
    private String star;
    private String type;
    private String chat_id;
    private String chat_name;
    private String money;
    private String law_finish_time;
    /**
     * is_pay, is_user_comment, is_lawyer_comment and is_finish are Strings, not booleans. Callers
     * must test them by text comparison, and null is a possible value distinct from any text.
     */
    private String is_pay;
    private String industry;
    private String is_user_comment;
    private String is_lawyer_comment;
    /**
     * is_finish, finish and law_finish are three separate fields; setting one leaves the other two
     * unchanged.
     */
    private String is_finish;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * add_time holds whatever text the caller supplies; nothing here fills it, or add_time_str,
     * from the current time.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUpd_time() {
        return upd_time;
    }

    public void setUpd_time(String upd_time) {
        this.upd_time = upd_time;
    }

    public String getAdd_uid() {
        return add_uid;
    }

    public void setAdd_uid(String add_uid) {
        this.add_uid = add_uid;
    }

    public String getLaw_uid() {
        return law_uid;
    }

    public void setLaw_uid(String law_uid) {
        this.law_uid = law_uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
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

    public String getAccept_uid() {
        return accept_uid;
    }

    public void setAccept_uid(String accept_uid) {
        this.accept_uid = accept_uid;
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

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getLaw_finish() {
        return law_finish;
    }

    public void setLaw_finish(String law_finish) {
        this.law_finish = law_finish;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getChat_name() {
        return chat_name;
    }

    public void setChat_name(String chat_name) {
        this.chat_name = chat_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLaw_finish_time() {
        return law_finish_time;
    }

    public void setLaw_finish_time(String law_finish_time) {
        this.law_finish_time = law_finish_time;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * Because this getter returns String, the JavaBeans "is" prefix rule does not apply. The
     * property comes from the "get" prefix, giving is_user_comment.
     */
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
     * Declared after the accessors instead of with the other fields; their position in the class
     * body does not change storage or access.
     */
    private String add_nick_name;
    private String add_time_str;

    public String getAdd_nick_name() {
        return add_nick_name;
    }

    public void setAdd_nick_name(String add_nick_name) {
        this.add_nick_name = add_nick_name;
    }

    public String getAdd_time_str() {
        return add_time_str;
    }

    public void setAdd_time_str(String add_time_str) {
        this.add_time_str = add_time_str;
    }
}
