/*
 * Holds a course entry that, unlike Meditation, can list several columns through column_ids, and
 * that also carries sub_tag, level and audio_name. Every field is public and non-final, so code
 * can read or overwrite it directly as well as through the getters, which add no logic.
 */
package com.cysatix.meditation.bean;

public class BlockCourse {

    public int id;
    /**
     * getColumn_ids returns this same array, so changes made by a caller show up in the bean; an
     * empty array means the entry lists no column ids.
     */
    public int[] column_ids;
    public String title;
    public String desc;
    public int teacher_id;
    public String img;
    public int is_show;
    public String tag;
    public int order_number;
    public int create_time, update_time;
    public String bg_color;
    public String sub_tag;
    public String tag_color;

    public int level;

    public String audio_name;

    /**
     * Sixteen arguments in a fixed order: bg_color, sub_tag and tag_color come after the
     * timestamps, with level and audio_name last, so Meditation's argument order does not carry
     * over.
     */
    public BlockCourse(int id, int[] column_ids, String title, String desc, int teacher_id, String img, int is_show, String tag, int order_number, int create_time, int update_time, String bg_color, String sub_tag, String tag_color, int level, String audio_name) {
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
        this.audio_name = audio_name;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public String getBg_color() {
        return bg_color;
    }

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
}
