/*
 * Bundles a Course, a Lesson and an Audio. Course extends BaseCourse and adds a background color
 * and a Teacher, while Lesson extends BaseLesson and adds an experience_time int. All three are
 * set in the constructor and exposed through getters.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

public class SleepStoryDetail implements Serializable {
    private Course course;
    private Lesson lesson;
    private Audio audio;

    public SleepStoryDetail(Course course, Lesson lesson, Audio audio) {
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

    /**
     * Inner, non-static class, so each Course or Lesson instance keeps a reference to its
     * enclosing SleepStoryDetail, and serializing one carries that outer object along.
     */
    public class Course extends BaseCourse{
        private String bg_color;
        private Teacher teacher;

        public Course(int id, int column_id, String title, String desc, int teacher_id, String img, int is_show, String tag, String subtitle, int order_number, int create_time, int update_time, String bg_color, Teacher teacher) {
            super(id, column_id, title, desc, teacher_id, img, is_show, tag, subtitle, order_number, create_time, update_time);
            this.bg_color = bg_color;
            this.teacher = teacher;
        }

        public String getBg_color() {
            return bg_color;
        }

        public Teacher getTeacher() {
            return teacher;
        }
    }

    public class Lesson extends BaseLesson {
        private int experience_time;

        /**
         * experience_time is the only value kept here; the other ten arguments go to BaseLesson in
         * the same order.
         */
        public Lesson(int id, int course_id, String title, String desc, int duration, String img, String audio_name, int order_number, int create_time, int update_time, int experience_time) {
            super(id, course_id, title, desc, duration, img, audio_name, order_number, create_time, update_time);
            this.experience_time = experience_time;
        }

        public int getExperience_time() {
            return experience_time;
        }
    }
}
