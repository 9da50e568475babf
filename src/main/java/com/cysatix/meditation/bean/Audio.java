/*
 * Holds one audio record that is set once by the constructor and read through getters; it is
 * Serializable, and MeditationLessonAudio keeps a list of these.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

public class Audio implements Serializable {

    private int id, lesson_id;
    private String audio_src;
    private String title;
    private int order_number, create_time, update_time;

    /**
     * The last three arguments are all int, so passing order_number, create_time and update_time
     * in the wrong order still compiles; keep this exact order.
     */
    public Audio(int id, int lesson_id, String audio_src, String title, int order_number, int create_time, int update_time) {
        this.id = id;
        this.lesson_id = lesson_id;
        this.audio_src = audio_src;
        this.title = title;
        this.order_number = order_number;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public String getAudio_src() {
        return audio_src;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getLesson_id() {
        return lesson_id;
    }

    public int getOrder_number() {
        return order_number;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdate_time() {
        return update_time;
    }
}
