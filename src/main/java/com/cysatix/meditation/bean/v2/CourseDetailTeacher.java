/*
 * Holds one teacher's icon URL, set through the constructor or the setter and read back unchanged.
 */
package com.cysatix.meditation.bean.v2;

public class CourseDetailTeacher {
    public String IconUrl;

    public CourseDetailTeacher(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }
}
