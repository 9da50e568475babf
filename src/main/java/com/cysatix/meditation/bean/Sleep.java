/*
 * Holds a catalog entry with ids, title, description, teacher id, image, an is_show int, tag,
 * order number, integer timestamps, background color, audio name and tag color. All fields are
 * fixed by the constructor and exposed through getters. SleepSupport keeps a list of these.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

/**
 * Serializable holds for the whole object because every field is an int or a String, both of which
 * serialize by default.
 */
public class Sleep implements Serializable {
    /**
     * Unlike the BaseCourse subclasses, this class declares its course fields itself and has no
     * subtitle.
     */
    private int id;
    private int column_id;
    private String title;
    private String desc;
    private int teacher_id;
    private String img;
    private int is_show;
    private String tag;
    private int order_number;
    private int create_time;
    private int update_time;
    private String bg_color;
    private String audio_name;
    private String tag_color;

    /**
     * Fourteen positional parameters. The seven String arguments (title, desc, img, tag, bg_color,
     * audio_name, tag_color) can be swapped without a compile error, so their order must match the
     * fields.
     */
    public Sleep(int id, int column_id, String title, String desc, int teacher_id, String img, int is_show, String tag, int order_number, int create_time, int update_time, String bg_color, String audio_name, String tag_color) {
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
        this.audio_name = audio_name;
        this.tag_color = tag_color;
    }

    public String getAudio_name() {
        return audio_name;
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

    @Override
    public String toString() {
        // Lists all fourteen fields in declaration order with strings quoted; null strings print
        // as 'null'.
        return "Sleep{" +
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
                ", audio_name='" + audio_name + '\'' +
                ", tag_color='" + tag_color + '\'' +
                '}';
    }
}
