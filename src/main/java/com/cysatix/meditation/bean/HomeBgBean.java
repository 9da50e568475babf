/*
 * Holds a record made of several bg_ strings, a title, a tag, a miniprogram string and two int
 * timestamps, exposed only through getters.
 */
package com.cysatix.meditation.bean;

public class HomeBgBean {

    /**
     * id : 10
     * bg_type : green
     * bg_icon
     * bg_color : #1aefef
     * bg_audio_url
     * title : 无
     * tag : 无
     * update_time : 1575962122
     * create_time : 1575962122
     * miniprogram
     * bg_url
     */

    private int id;
    /**
     * There is no constructor or setter, so an instance made with new returns 0 or null from every
     * getter until its private fields are filled by means outside this class.
     */
    private String bg_type;
    private String bg_icon;
    private String bg_color;
    private String bg_audio_url;
    private String title;
    private String tag;
    private int update_time;
    private int create_time;
    private String miniprogram;
    private String bg_url;

    public String getBg_audio_url() {
        return bg_audio_url;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getBg_icon() {
        return bg_icon;
    }

    public String getBg_type() {
        return bg_type;
    }

    public String getBg_url() {
        return bg_url;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getMiniprogram() {
        return miniprogram;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdate_time() {
        return update_time;
    }

}
