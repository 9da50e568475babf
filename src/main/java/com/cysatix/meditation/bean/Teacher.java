package com.cysatix.meditation.bean;

import java.io.Serializable;

/**
 * A course teacher. Serializable because it travels inside MeditationLessonAudio and
 * SleepStoryDetail as an Intent extra.
 */
public class Teacher implements Serializable {

    /**
     * Any field added here must also be Serializable, or putting the owning bean into an Intent
     * fails.
     */
    private int id;
    private String name;
    private String avatar;
    private String intro;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }
}
