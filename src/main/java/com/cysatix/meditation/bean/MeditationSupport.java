/*
 * Pairs one Column with a list of Meditation courses, both fixed by the constructor; getCourses
 * returns the same list object it was given.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;
import java.util.List;

public class MeditationSupport implements Serializable {

    private Column column;
    private List<Meditation> courses;

    public MeditationSupport(Column column, List<Meditation> courses) {
        this.column = column;
        this.courses = courses;
    }

    public Column getColumn() {
        return column;
    }

    public List<Meditation> getCourses() {
        return courses;
    }

    /**
     * Relies on Column.toString and on the list's toString, which calls Meditation.toString for
     * each element.
     */
    @Override
    public String toString() {
        return "MetationSupport{" +
                "column=" + column +
                ", courses=" + courses +
                '}';
    }
}
