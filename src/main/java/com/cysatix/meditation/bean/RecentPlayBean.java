/*
 * Holds a record of a played lesson: the record, lesson and user ids, two integer scores, a
 * remark, an integer creation time, and the lesson and course titles. Values are set once in the
 * constructor and read through getters, as there are no setters, and toString renders all nine
 * fields.
 */
package com.cysatix.meditation.bean;

public class RecentPlayBean {
    private int id;
    private int lesson_id;
    private int user_id;
    private int likely_score;
    private int feel_score;
    private String remark;
    private int create_time;
    private String lesson_title;
    private String course_title;

    /**
     * Several parameters share the int type (lesson_id, user_id, likely_score, feel_score), so
     * swapped arguments compile without error; keep the argument order matching the fields.
     */
    public RecentPlayBean(int id, int lesson_id, int user_id, int likely_score, int feel_score, String remark, int create_time, String lesson_title, String course_title) {
        this.id = id;
        this.lesson_id = lesson_id;
        this.user_id = user_id;
        this.likely_score = likely_score;
        this.feel_score = feel_score;
        this.remark = remark;
        this.create_time = create_time;
        this.lesson_title = lesson_title;
        this.course_title = course_title;
    }

    public String getCourse_title() {
        return course_title;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getFeel_score() {
        return feel_score;
    }

    public int getId() {
        return id;
    }

    public int getLesson_id() {
        return lesson_id;
    }

    public String getLesson_title() {
        return lesson_title;
    }

    public int getLikely_score() {
        return likely_score;
    }

    public String getRemark() {
        return remark;
    }

    public int getUser_id() {
        return user_id;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints printed bare; a null remark or title
        // appears as 'null'.
        return "RecentPlayBean{" +
                "id=" + id +
                ", lesson_id=" + lesson_id +
                ", user_id=" + user_id +
                ", likely_score=" + likely_score +
                ", feel_score=" + feel_score +
                ", remark='" + remark + '\'' +
                ", create_time=" + create_time +
                ", lesson_title='" + lesson_title + '\'' +
                ", course_title='" + course_title + '\'' +
                '}';
    }
}
