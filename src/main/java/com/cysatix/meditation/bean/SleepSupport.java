/*
 * Wraps a list of Sleep entries. getSleeps returns the stored list itself, and toString prints it
 * using each Sleep's toString.
 */
package com.cysatix.meditation.bean;

import java.util.List;

public class SleepSupport {

    private List<Sleep> sleeps;

    public SleepSupport(List<Sleep> sleeps) {
        this.sleeps = sleeps;
    }

    public List<Sleep> getSleeps() {
        return sleeps;
    }

    @Override
    public String toString() {
        return "SleepSupport{" +
                "sleeps=" + sleeps +
                '}';
    }
}
