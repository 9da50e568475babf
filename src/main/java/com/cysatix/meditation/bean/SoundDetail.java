/*
 * Bundles a Course, a Lesson and an Audio. Unlike in SleepStoryDetail, Course here does not extend
 * BaseCourse: it declares its own fields, has no is_show or subtitle, and replaces the description
 * string with a Desc object holding a text and a detail_tags string. Lesson extends BaseLesson and
 * adds experience_time.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

/**
 * Course, Lesson and Desc are inner, non-static classes, so creating one needs a SoundDetail
 * instance, and each keeps a reference to it that is serialized along with it.
 */
public class SoundDetail implements Serializable {
    private Course course;
    private Lesson lesson;
    private Audio audio;

    public SoundDetail(Course course, Lesson lesson, Audio audio) {
        this.course = course;
        this.lesson = lesson;
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

    public Course getCourse() {
        return course;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public class Course implements Serializable{

        private int id;
        private int column_id;
        private String title;
        /**
         * desc is a Desc object, not a string. A caller reads the text through
         * getDesc().getDesc(), which throws NullPointerException when desc is null.
         */
        private Desc desc;
        private int teacher_id;
        private String img;
        private String tag;
        private int order_number;
        private int create_time;
        private int update_time;

        /**
         * Ten positional parameters whose order differs from BaseCourse's: tag follows img
         * directly, with no is_show or subtitle around it.
         */
        public Course(int id, int column_id, String title, Desc desc, int teacher_id, String img, String tag, int order_number, int create_time, int update_time) {
            this.id = id;
            this.column_id = column_id;
            this.title = title;
            this.desc = desc;
            this.teacher_id = teacher_id;
            this.img = img;
            this.tag = tag;
            this.order_number = order_number;
            this.create_time = create_time;
            this.update_time = update_time;
        }

        public int getColumn_id() {
            return column_id;
        }

        public int getCreate_time() {
            return create_time;
        }

        public Desc getDesc() {
            return desc;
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

        public String getTag() {
            return tag;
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

    public class Lesson extends BaseLesson{
        private int experience_time;

        /**
         * experience_time is kept here; the remaining ten arguments go to BaseLesson in the same
         * order.
         */
        public Lesson(int id, int course_id, String title, String desc, int duration, String img, String audio_name, int order_number, int create_time, int update_time, int experience_time) {
            super(id, course_id, title, desc, duration, img, audio_name, order_number, create_time, update_time);
            this.experience_time = experience_time;
        }

        public int getExperience_time() {
            return experience_time;
        }
    }

    public class Desc implements Serializable{
        private String desc;
        /**
         * detail_tags is a single String; this class does not split or parse it.
         */
        private String detail_tags;

        public Desc(String desc, String detail_tags) {
            this.desc = desc;
            this.detail_tags = detail_tags;
        }

        public String getDesc() {
            return desc;
        }

        public String getDetail_tags() {
            return detail_tags;
        }
    }
}
