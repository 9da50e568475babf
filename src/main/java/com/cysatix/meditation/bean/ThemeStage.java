package com.cysatix.meditation.bean;

/**
 * A practice theme on the home tab.
 */
public class ThemeStage {

    /**
     * The field names match the reply's keys, so they are filled by name.
     */
    private int id;
    private String title;
    private String desc;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }
}
