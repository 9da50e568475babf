/*
 * Holds one lesson record that is fixed by the constructor and read through getters; it is
 * Serializable, and MeditationLessonAudio stores one in its lesson field.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

public class BaseLesson implements Serializable {

    private int id;
    private int course_id;
    private String title;
    private String img;
    /**
     * A plain int with no check on its range.
     */
    private int use_level;
    private String talker;
    private String share_info;
    private int create_time, update_time;
    private int order_number;

    /**
     * order_number is the last argument, after both timestamps, so the three trailing ints must be
     * passed as create_time, update_time, order_number; KeepBean uses the same order.
     */
    public BaseLesson(int id, int course_id, String title, String img, int use_level, String talker, String share_info, int create_time, int update_time, int order_number) {
        this.id = id;
        this.course_id = course_id;
        this.title = title;
        this.img = img;
        this.use_level = use_level;
        this.talker = talker;
        this.share_info = share_info;
        this.create_time = create_time;
        this.update_time = update_time;
        this.order_number = order_number;
    }

    public int getCourse_id() {
        return course_id;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getOrder_number() {
        return order_number;
    }

    public String getShare_info() {
        return share_info;
    }

    public String getTalker() {
        return talker;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public int getUse_level() {
        return use_level;
    }
}
