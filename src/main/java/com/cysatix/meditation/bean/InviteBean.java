/*
 * Holds one invite record: the inviter and invitee ids, a creation time, an award title, days and
 * level, and the invitee's avatar and nick name. Unlike most beans here, it has a setter for every
 * field, so any code holding the object can change it after construction.
 */
package com.cysatix.meditation.bean;

/**
 * 邀请bean
 */

public class InviteBean {

    private int id, inviter;
    private int invitee;
    private int create_time;
    private String award_title;
    private int warad_days;
    private int award_level;
    private String invitee_avatar;
    private String invitee_nick_name;

    /**
     * Three ints come first (id, inviter, invitee), then create_time, so swapping them compiles
     * silently; award_title, warad_days and award_level follow in that order.
     */
    public InviteBean(int id, int inviter, int invitee, int create_time, String award_title, int warad_days, int award_level, String invitee_avatar, String invitee_nick_name) {
        this.id = id;
        this.inviter = inviter;
        this.invitee = invitee;
        this.create_time = create_time;
        this.award_title = award_title;
        this.warad_days = warad_days;
        this.award_level = award_level;
        this.invitee_avatar = invitee_avatar;
        this.invitee_nick_name = invitee_nick_name;
    }

    public int getAward_level() {
        return award_level;
    }

    public String getAward_title() {
        return award_title;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getInvitee() {
        return invitee;
    }

    public String getInvitee_avatar() {
        return invitee_avatar;
    }

    public String getInvitee_nick_name() {
        return invitee_nick_name;
    }

    public int getInviter() {
        return inviter;
    }

    public int getWarad_days() {
        return warad_days;
    }

    /**
     * The setters assign without checks; any int, including 0 or a negative value, is kept as
     * given.
     */
    public void setAward_level(int award_level) {
        this.award_level = award_level;
    }

    public void setAward_title(String award_title) {
        this.award_title = award_title;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvitee(int invitee) {
        this.invitee = invitee;
    }

    /**
     * Null or empty strings are stored as given.
     */
    public void setInvitee_avatar(String invitee_avatar) {
        this.invitee_avatar = invitee_avatar;
    }

    public void setInvitee_nick_name(String invitee_nick_name) {
        this.invitee_nick_name = invitee_nick_name;
    }

    public void setInviter(int inviter) {
        this.inviter = inviter;
    }

    public void setWarad_days(int warad_days) {
        this.warad_days = warad_days;
    }
}
