/*
 * Holds one list item with thirteen fields, each with a getter and a setter, and all settable at
 * once through a constructor that takes them in declaration order. Its first seven fields, plus
 * create_time, update_time and order_number, share names with KeepBeanDetail. experience_time,
 * study_finished and audio_name are not in KeepBeanDetail.
 */
package com.cysatix.meditation.bean.v2;

public class MeditationdDetailCourseListItem {
    public int id;
    public int course_id;
    public String title;
    public String img;
    public int use_level;
    public String talker;
    public String share_info;
    public int experience_time;
    public int create_time;
    public int update_time;
    public int order_number;
    public int study_finished;
    public String audio_name;

    /**
     * Declaring this constructor removes the default no-argument one. Several int parameters sit
     * side by side (experience_time, create_time, update_time, order_number, study_finished), so
     * an argument placed in the wrong slot compiles silently.
     */
    public MeditationdDetailCourseListItem(int id, int course_id, String title, String img, int use_level, String talker, String share_info, int experience_time, int create_time, int update_time, int order_number, int study_finished, String audio_name) {
        this.id = id;
        this.course_id = course_id;
        this.title = title;
        this.img = img;
        this.use_level = use_level;
        this.talker = talker;
        this.share_info = share_info;
        this.experience_time = experience_time;
        this.create_time = create_time;
        this.update_time = update_time;
        this.order_number = order_number;
        this.study_finished = study_finished;
        this.audio_name = audio_name;
    }

    /**
     * Getters and setters return and store values directly, with no conversion.
     */
    public String getAudio_name() {
        return audio_name;
    }

    public int getCourse_id() {
        return course_id;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getExperience_time() {
        return experience_time;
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

    public String getShare_info() {
        return share_info;
    }

    public int getStudy_finished() {
        return study_finished;
    }

    public String getTalker() {
        return talker;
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

    /**
     * Setters store values unchecked: no range is enforced for any int, and null strings are
     * accepted.
     */
    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setExperience_time(int experience_time) {
        this.experience_time = experience_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public void setShare_info(String share_info) {
        this.share_info = share_info;
    }

    public void setStudy_finished(int study_finished) {
        this.study_finished = study_finished;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void setUse_level(int use_level) {
        this.use_level = use_level;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order and single-quotes the five strings, so unset ones
        // print as 'null'. There are no array fields, so no Arrays helper is used.
        return "MeditationdDetailCourseListItem{" +
                "id=" + id +
                ", course_id=" + course_id +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", use_level=" + use_level +
                ", talker='" + talker + '\'' +
                ", share_info='" + share_info + '\'' +
                ", experience_time=" + experience_time +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", order_number=" + order_number +
                ", study_finished=" + study_finished +
                ", audio_name='" + audio_name + '\'' +
                '}';
    }
}
