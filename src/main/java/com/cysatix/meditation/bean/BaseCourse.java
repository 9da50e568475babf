/*
 * Holds one course record whose twelve fields are set only by the constructor and read through
 * getters. It is Serializable, and MeditationLessonAudio stores one in its course field.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

public class BaseCourse implements Serializable {

    private int id, column_id;
    private String title;
    private String desc;
    private int teacher_id;
    private String img;
    /**
     * is_show is an int, not a boolean; nothing here limits its range, so whatever value the bean
     * was built with is passed through.
     */
    private int is_show;
    private String tag;
    private String tag_color;
    private int order_number;
    private int create_time, update_time;

    /**
     * tag_color follows tag and comes before order_number here, unlike Meditation, which takes
     * tag_color last; reusing one argument list for both constructors would mix up fields.
     */
    public BaseCourse(int id, int column_id, String title, String desc, int teacher_id, String img, int is_show, String tag, String tag_color, int order_number, int create_time, int update_time) {
        this.id = id;
        this.column_id = column_id;
        this.title = title;
        this.desc = desc;
        this.teacher_id = teacher_id;
        this.img = img;
        this.is_show = is_show;
        this.tag = tag;
        this.tag_color = tag_color;
        this.order_number = order_number;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public int getColumn_id() {
        return column_id;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIs_show() {
        return is_show;
    }

    public int getOrder_number() {
        return order_number;
    }

    public String getTag() {
        return tag;
    }

    public String getTag_color() {
        return tag_color;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdate_time() {
        return update_time;
    }
}
