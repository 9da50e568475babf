package com.cysatix.meditation.bean;

/**
 * One item of the study records: what was played (record) and its course.
 */
public class StudyRecrod {

    /**
     * The field names follow the reply's keys. Renaming a field leaves it empty when the JSON is
     * mapped by name.
     */
    private Record record;
    private Course course;

    public Record getRecord() {
        return record;
    }

    public Course getCourse() {
        return course;
    }

    /** The play: its lesson, the kind of course (3 sound, 4 sleep story, else meditation), when. */
    public static class Record {
        private int lesson_id;
        private int column_type;
        private String lesson_title;
        private long create_time;

        public int getColumn_type() {
            return column_type;
        }

        public String getLesson_title() {
            return lesson_title;
        }

        public long getCreate_time() {
            return create_time;
        }
    }

    public static class Course {
        private int id;
        private String title;
        private String img;
        private String bg_color;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getBg_color() {
            return bg_color;
        }
    }
}
