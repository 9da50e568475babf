/*
 * Pairs a manual string with an array of reason strings; toString uses Arrays.toString, which
 * prints null for a null array and [] for an empty one.
 */
package com.cysatix.meditation.bean;

import java.util.Arrays;

public class ManualBean {

    private String manual;
    private String[] reason;

    public ManualBean(String manual, String[] reason) {
        this.manual = manual;
        this.reason = reason;
    }

    public String getManual() {
        return manual;
    }

    public String[] getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ManualBean{" +
                "manual='" + manual + '\'' +
                ", reason=" + Arrays.toString(reason) +
                '}';
    }
}
