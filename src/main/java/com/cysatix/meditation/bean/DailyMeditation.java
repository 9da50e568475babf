/*
 * Holds one dated meditation entry together with its teachers, set once by the constructor and
 * read through getters. It repeats the first seven fields of BaseLesson, but in place of the
 * timestamps and order it has bg_color, a date string and a Teacher array.
 */
package com.cysatix.meditation.bean;

public class DailyMeditation {

    private int id;
    private int course_id;
    private String title;
    private String img;
    private int use_level;
    private String talker;
    private String share_info;
    private String bg_color;
    /**
     * Kept as a String; no parsing or format check happens here.
     */
    private String date;
    /**
     * getTeachers returns this same array, so any change a caller makes reaches the bean.
     */
    private Teacher[] teachers;

    public DailyMeditation(int id, int course_id, String title, String img, int use_level, String talker, String share_info, String bg_color, String date, Teacher[] teachers) {
        this.id = id;
        this.course_id = course_id;
        this.title = title;
        this.img = img;
        this.use_level = use_level;
        this.talker = talker;
        this.share_info = share_info;
        this.bg_color = bg_color;
        this.date = date;
        this.teachers = teachers;
    }

    public String getBg_color() {
        return bg_color;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getShare_info() {
        return share_info;
    }

    public String getTalker() {
        return talker;
    }

    public Teacher[] getTeachers() {
        return teachers;
    }

    public String getTitle() {
        return title;
    }

    public int getUse_level() {
        return use_level;
    }
}
