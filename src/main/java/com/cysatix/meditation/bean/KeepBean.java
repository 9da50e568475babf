/*
 * Holds one lesson-style record with the same ten fields and constructor order as BaseLesson, but
 * it is not Serializable and adds a toString. The fields are set once by the constructor and read
 * through getters; there are no setters.
 */
package com.cysatix.meditation.bean;

public class KeepBean {

    /**
     * id : 285
     * course_id : 28
     * title : 学专注
     * img
     * use_level : 2
     * talker : 20分钟
     * share_info : 训练专注，放慢生活节奏。【分享】学专注
     * create_time : 1573528540
     * update_time : 1573528540
     * order_number : 3
     */

    private int id;
    private int course_id;
    private String title;
    private String img;
    /**
     * An int with no range check.
     */
    private int use_level;
    private String talker;
    private String share_info;
    private int create_time;
    private int update_time;
    private int order_number;

    /**
     * The last three arguments are create_time, update_time and order_number, all ints, so a swap
     * compiles and only shows up later as wrong values.
     */
    public KeepBean(int id, int course_id, String title, String img, int use_level, String talker, String share_info, int create_time, int update_time, int order_number) {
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

    /**
     * Prints all ten fields in declaration order, with String values in single quotes; a null img
     * appears as img='null', which looks the same as the text null.
     */
    @Override
    public String toString() {
        return "KeepBean{" +
                "id=" + id +
                ", course_id=" + course_id +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", use_level=" + use_level +
                ", talker='" + talker + '\'' +
                ", share_info='" + share_info + '\'' +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", order_number=" + order_number +
                '}';
    }
}
