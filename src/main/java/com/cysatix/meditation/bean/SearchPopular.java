/*
 * Extends BaseCourse with a background color string and a sub tag string. The shared fields go to
 * the superclass, and the constructor then sets the two added strings.
 */
package com.cysatix.meditation.bean;

public class SearchPopular extends BaseCourse {

    private String bg_color;
    private String sub_tag;

    public SearchPopular(int id, int column_id, String title, String desc, int teacher_id, String img, int is_show, String tag, String subtitle, int order_number, int create_time, int update_time, String bg_color, String sub_tag) {
        super(id, column_id, title, desc, teacher_id, img, is_show, tag, subtitle, order_number, create_time, update_time);
        this.bg_color = bg_color;
        this.sub_tag = sub_tag;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getSub_tag() {
        return sub_tag;
    }

    @Override
    public String toString() {
        // Prints only the two fields declared here; inherited BaseCourse fields do not appear in
        // the output.
        return "SearchPopular{" +
                "bg_color='" + bg_color + '\'' +
                ", sub_tag='" + sub_tag + '\'' +
                '}';
    }
}
