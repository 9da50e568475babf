/*
 * Pairs a type string with a KeepBeanDetail record of nineteen public fields. The outer class has
 * read-only getters and a toString that nests the detail's own text. The detail is an inner class,
 * so each of its instances belongs to an outer KeepBean_v2 and is reached through getData.
 */
package com.cysatix.meditation.bean.v2;

import java.util.Arrays;

public class KeepBean_v2 {
    public String type;
    public KeepBeanDetail data;

    public KeepBeanDetail getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /**
     * The only constructor. Both values are stored as given, and data may be null, which toString
     * prints as data=null.
     */
    public KeepBean_v2(String type,KeepBeanDetail data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        // The concatenation calls data.toString(), so the nested KeepBeanDetail text appears
        // inline, while type is wrapped in single quotes.
        return "KeepBean_v2{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Declared without static, so every instance keeps a reference to an enclosing KeepBean_v2,
     * and outside code must create one as outer.new KeepBeanDetail(). It has only the implicit
     * constructor.
     */
    public class KeepBeanDetail{

        /**
         * The first ten fields repeat names from MeditationdDetailCourseListItem. The remaining
         * nine, from column_ids to level, repeat the course fields of MeditationDetailInnerCourse.
         */
        public int id;
        public int course_id;
        public String title;
        public String img;
        public int use_level;
        public String talker;
        public String share_info;
        public int create_time;
        public int update_time;
        public int order_number;
        public int[] column_ids;
        public String desc;
        public int teacher_id;
        public int is_show;
        public String tag;
        public String bg_color;
        public String sub_tag;
        public String tag_color;
        public int level;

        public String getBg_color() {
            return bg_color;
        }

        /**
         * Returns the stored array itself rather than a copy, so changes made through it show in
         * the bean.
         */
        public int[] getColumn_ids() {
            return column_ids;
        }

        public int getCourse_id() {
            return course_id;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getDesc() {
            return desc;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public int getIs_show() {
            return is_show;
        }

        public int getLevel() {
            return level;
        }

        public int getOrder_number() {
            return order_number;
        }

        public String getShare_info() {
            return share_info;
        }

        public String getSub_tag() {
            return sub_tag;
        }

        public String getTag() {
            return tag;
        }

        public String getTag_color() {
            return tag_color;
        }

        public String getTalker() {
            return talker;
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

        public int getUse_level() {
            return use_level;
        }

        @Override
        public String toString() {
            // column_ids goes through Arrays.toString, so it lists its values, or null, instead of
            // an array identity. Strings are single-quoted and show 'null' when unset.
            return "KeepBeanDetail{" +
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
                    ", column_ids=" + Arrays.toString(column_ids) +
                    ", desc='" + desc + '\'' +
                    ", teacher_id=" + teacher_id +
                    ", is_show=" + is_show +
                    ", tag='" + tag + '\'' +
                    ", bg_color='" + bg_color + '\'' +
                    ", sub_tag='" + sub_tag + '\'' +
                    ", tag_color='" + tag_color + '\'' +
                    ", level=" + level +
                    '}';
        }
    }

}
