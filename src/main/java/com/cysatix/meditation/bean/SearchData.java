/*
 * Groups search results into one course, one column and an array of columns. All three are public
 * fields that can also be reached through getters.
 */
package com.cysatix.meditation.bean;

public class SearchData {
    /**
     * Inside this class the simple name SearchColumn resolves to the member class declared below,
     * not to the top-level SearchColumn of the same package, so these fields use the nested type.
     */
    public SearchColumn column;
    public SearchColumn[] columns;
    public SearchCourse course;

    public SearchData(SearchCourse course, SearchColumn column, SearchColumn[] columns) {
        this.course = course;
        this.column = column;
        this.columns = columns;
    }

    public SearchColumn getColumn() {
        return column;
    }

    public SearchColumn[] getColumns() {
        return columns;
    }

    public SearchCourse getCourse() {
        return course;
    }

    /**
     * Declares the same three fields as the top-level SearchColumn, yet the two are distinct types
     * and neither is assignable to the other.
     */
    public class SearchColumn {
        private String name;
        private int type;
        private String type_name;

        public SearchColumn(String name, int type, String type_name) {
            this.name = name;
            this.type = type;
            this.type_name = type_name;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getType_name() {
            return type_name;
        }
    }

    public class SearchCourse extends BaseCourse{

        private String bg_color;
        private String sub_tag;
        private String audio_name;

        /**
         * bg_color, sub_tag and audio_name are not assigned here, so they are null after
         * construction; only the BaseCourse fields come from the arguments.
         */
        public SearchCourse(int id, int column_id, String title, String desc, int teacher_id, String img, int is_show, String tag, String subtitle, int order_number, int create_time, int update_time) {
            super(id, column_id, title, desc, teacher_id, img, is_show, tag, subtitle, order_number, create_time, update_time);
        }

        public String getAudio_name() {
            return audio_name;
        }

        public String getBg_color() {
            return bg_color;
        }

        public String getSub_tag() {
            return sub_tag;
        }

    }
}
