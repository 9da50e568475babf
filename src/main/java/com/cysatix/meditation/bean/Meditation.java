/*
 * Holds one course entry with the BaseCourse fields plus bg_color, fixed by the constructor and
 * read through getters. It is Serializable, and MeditationSupport keeps a list of these for each
 * Column.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

public class Meditation implements Serializable {

    private int id, column_id;
    private String title;
    private String desc;
    private int teacher_id;
    private String img;
    /**
     * An int with no range check, carried as given.
     */
    private int is_show;
    private String tag;
    private int order_number;
    private int create_time, update_time;
    private String bg_color;
    private String tag_color;

    /**
     * Thirteen arguments; tag_color is last, after bg_color, whereas BaseCourse takes tag_color
     * right after tag, so argument lists cannot be copied between the two constructors.
     */
    public Meditation(int id, int column_id, String title, String desc, int teacher_id, String img, int is_show, String tag, int order_number, int create_time, int update_time, String bg_color, String tag_color) {
        this.id = id;
        this.column_id = column_id;
        this.title = title;
        this.desc = desc;
        this.teacher_id = teacher_id;
        this.img = img;
        this.is_show = is_show;
        this.tag = tag;
        this.order_number = order_number;
        this.create_time = create_time;
        this.update_time = update_time;
        this.bg_color = bg_color;
        this.tag_color = tag_color;
    }

    public String getBg_color() {
        return bg_color;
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

    /**
     * Prints all thirteen fields, single-quoting the Strings, e.g. Meditation{id=1, column_id=2,
     * title='t', ...}; a null String shows as 'null', and MeditationSupport's toString includes
     * this text for each course through the list's own toString.
     */
    @Override
    public String toString() {
        return "Meditation{" +
                "id=" + id +
                ", column_id=" + column_id +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", teacher_id=" + teacher_id +
                ", img='" + img + '\'' +
                ", is_show=" + is_show +
                ", tag='" + tag + '\'' +
                ", order_number=" + order_number +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", bg_color='" + bg_color + '\'' +
                ", tag_color='" + tag_color + '\'' +
                '}';
    }
}
