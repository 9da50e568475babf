/*
 * Describes one recommendation column: a title, a type string, an int array of filters and a list
 * of Course entries. Course extends BaseCourse. It passes the twelve shared course fields to the
 * superclass and adds a background color, a sub tag and an online count.
 */
package com.cysatix.meditation.bean;

import java.util.List;

public class Recommend {
    private String column_title;
    private List<Course> course_list;
    private String type;
    private int[] filters;

    public Recommend(String column_title, List<Course> course_list, String type, int[] filters) {
        this.column_title = column_title;
        this.course_list = course_list;
        this.type = type;
        this.filters = filters;
    }

    public String getColumn_title() {
        return column_title;
    }

    public List<Course> getCourse_list() {
        return course_list;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are visible through this
     * object.
     */
    public int[] getFilters() {
        return filters;
    }

    public String getType() {
        return type;
    }

    /**
     * Inner, non-static class: constructing it directly needs an enclosing Recommend instance.
     */
    public class Course extends BaseCourse{

        private String bg_color;
        private String sub_tag;
        private int online_count;

        public Course(int id, int column_id, String title, String desc, int teacher_id, String img, int is_show, String tag, String subtitle, int order_number, int create_time, int update_time, String bg_color, String sub_tag, int online_count) {
            super(id, column_id, title, desc, teacher_id, img, is_show, tag, subtitle, order_number, create_time, update_time);
            this.bg_color = bg_color;
            this.sub_tag = sub_tag;
            this.online_count = online_count;
        }

        public String getBg_color() {
            return bg_color;
        }

        public int getOnline_count() {
            return online_count;
        }

        public String getSub_tag() {
            return sub_tag;
        }
    }
}
