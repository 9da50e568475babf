/*
 * Holds one skill entry of six public fields with getters only and no declared constructor, so the
 * fields stay at zero or null until assigned. MeditationDetaiCourse keeps an array of these and
 * prints them through this toString.
 */
package com.cysatix.meditation.bean.v2;

public class MeditationDetailSkill {
    public int id;
    public String title;
    public String icon;
    public String content;
    public String background;
    public int create_time;

    public String getBackground() {
        return background;
    }

    public String getContent() {
        return content;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Strings are single-quoted, so an unset one prints as 'null'.
        return "MeditationDetailSkill{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", content='" + content + '\'' +
                ", background='" + background + '\'' +
                ", create_time=" + create_time +
                '}';
    }
}
