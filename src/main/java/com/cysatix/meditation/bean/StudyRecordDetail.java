/*
 * Holds a record id, lesson id, user id, two integer scores, a remark, an integer creation time
 * and the lesson and course titles, set once in the constructor and read through getters. Its
 * fields match RecentPlayBean one for one. It has no toString, so printing an instance shows only
 * Object's default class name and hash.
 */
package com.cysatix.meditation.bean;

public class StudyRecordDetail {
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
     * The first five parameters are all ints, so a swapped argument compiles silently; keep the
     * order id, lesson_id, user_id, likely_score, feel_score.
     */
    public StudyRecordDetail(int id, int lesson_id, int user_id, int likely_score, int feel_score, String remark, int create_time, String lesson_title, String course_title) {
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
}
