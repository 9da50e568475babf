/*
 * Holds one course with the same fifteen scalar and array fields as MeditationDetailInnerCourse,
 * in the same order, plus its teachers, skills and detail tags, all exposed through getters only.
 * There is no declared constructor, so instances start from the default one with zero and null
 * fields. They can only be filled by writing the public fields.
 */
package com.cysatix.meditation.bean.v2;

import com.cysatix.meditation.bean.Teacher;

import java.util.Arrays;

public class MeditationDetaiCourse {
    public int id;
    public int[] column_ids;
    public String title;
    public String desc;
    public int teacher_id;
    public String img;
    public int is_show;
    public String tag;
    public int order_number;
    public int create_time;
    public int update_time;
    public String bg_color;
    public String sub_tag;
    public String tag_color;
    public int level;
    /**
     * The element type comes from the parent bean package, unlike the skill entries, which use
     * MeditationDetailSkill from this package.
     */
    public Teacher[] teachers;
    public MeditationDetailSkill[] skills;
    public String[] detail_tags;

    public String getBg_color() {
        return bg_color;
    }

    public int[] getColumn_ids() {
        return column_ids;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getDesc() {
        return desc;
    }

    public String[] getDetail_tags() {
        return detail_tags;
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

    /**
     * Returns the stored array itself, as the other array getters do, so callers share it with the
     * bean.
     */
    public MeditationDetailSkill[] getSkills() {
        return skills;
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

    public int getTeacher_id() {
        return teacher_id;
    }

    public Teacher[] getTeachers() {
        return teachers;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdate_time() {
        return update_time;
    }

    @Override
    public String toString() {
        // Each array goes through Arrays.toString, which calls toString on every element. Skills
        // therefore print as MeditationDetailSkill text, and a null array prints as null.
        return "MeditationDetaiCourse{" +
                "id=" + id +
                ", column_ids=" + Arrays.toString(column_ids) +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", teacher_id=" + teacher_id +
                ", img='" + img + '\'' +
                ", is_show=" + is_show +
                ", tag='" + tag + '\'' +
                ", order_number=" + order_number +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", bg_color='" + bg_color + '\'' +
                ", sub_tag='" + sub_tag + '\'' +
                ", tag_color='" + tag_color + '\'' +
                ", level=" + level +
                ", teachers=" + Arrays.toString(teachers) +
                ", skills=" + Arrays.toString(skills) +
                ", detail_tags=" + Arrays.toString(detail_tags) +
                '}';
    }
}
