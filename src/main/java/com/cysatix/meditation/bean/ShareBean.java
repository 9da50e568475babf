/*
 * Holds study statistics for a user: record and user ids, a duration, a study date string, study
 * times, total days and an update time. It also holds three strings for info text, a cover icon
 * and a logo. A single instance can be stored in the static shareBean slot and read back through
 * getShareBean.
 */
package com.cysatix.meditation.bean;

public class ShareBean {

    /**
     * Public and static, so it can also be written directly without setShareBean. It holds null
     * until something assigns it, and each assignment replaces the previous value for every
     * reader.
     */
    public static ShareBean shareBean;

    private int id;
    private int user_id;
    private int duration;
    private String study_date;
    private int study_times;
    private int update_time;
    private int total_days;
    private String info;
    private String cover_icon;
    private String heartly_lab_logo;

    public ShareBean(int id, int user_id, int duration, String study_date, int study_times, int update_time, int total_days, String info, String cover_icon, String heartly_lab_logo) {
        this.id = id;
        this.user_id = user_id;
        this.duration = duration;
        this.study_date = study_date;
        this.study_times = study_times;
        this.update_time = update_time;
        this.total_days = total_days;
        this.info = info;
        this.cover_icon = cover_icon;
        this.heartly_lab_logo = heartly_lab_logo;
    }

    public static ShareBean getShareBean() {
        return shareBean;
    }

    public static void setShareBean(ShareBean shareBean) {
        ShareBean.shareBean = shareBean;
    }

    public String getCover_icon() {
        return cover_icon;
    }

    public int getDuration() {
        return duration;
    }

    public String getHeartly_lab_logo() {
        return heartly_lab_logo;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getStudy_date() {
        return study_date;
    }

    public int getStudy_times() {
        return study_times;
    }

    public int getTotal_days() {
        return total_days;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public int getUser_id() {
        return user_id;
    }
}
