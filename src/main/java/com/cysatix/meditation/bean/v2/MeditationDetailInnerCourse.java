/*
 * Holds the fifteen course fields also found at the start of MeditationDetaiCourse, without
 * teachers, skills or tags. It is built through one constructor that takes every field and read
 * back through getters only.
 */
package com.cysatix.meditation.bean.v2;

import java.util.Arrays;

public class MeditationDetailInnerCourse {
    public int id;
    public int[] column_ids;
    public String title;
    public String desc;
    public int teacher_id;
    public String img;
    public int is_show;
    public String tag;
    public int order_number;
    public int create_time;
    public int update_time;
    public String bg_color;
    public String sub_tag;
    public String tag_color;
    public int level;

    /**
     * This is the only constructor, so there is no no-argument form. Arguments follow field
     * declaration order, and several neighbours share a type (create_time and update_time;
     * bg_color, sub_tag and tag_color), so swapped arguments still compile. column_ids keeps the
     * caller's array reference, so later changes to that array show here.
     */
    public MeditationDetailInnerCourse(int id, int[] column_ids, String title, String desc, int teacher_id, String img, int is_show, String tag, int order_number, int create_time, int update_time, String bg_color, String sub_tag, String tag_color, int level) {
        this.id = id;
        this.column_ids = column_ids;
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
        this.sub_tag = sub_tag;
        this.tag_color = tag_color;
        this.level = level;
    }

    public String getBg_color() {
        return bg_color;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public int[] getColumn_ids() {
        return column_ids;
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

    public int getLevel() {
        return level;
    }

    public int getOrder_number() {
        return order_number;
    }

    public String getSub_tag() {
        return sub_tag;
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
        // Same layout as the text from MeditationDetaiCourse minus its last three entries, with
        // column_ids expanded by Arrays.toString and strings single-quoted.
        return "MeditationDetailInnerCourse{" +
                "id=" + id +
                ", column_ids=" + Arrays.toString(column_ids) +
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
                ", sub_tag='" + sub_tag + '\'' +
                ", tag_color='" + tag_color + '\'' +
                ", level=" + level +
                '}';
    }
}
