/*
 * Pairs a type string with an int array; toString gives, e.g., a:[1, 2] for type a and {1, 2}, or
 * a:null for a null array.
 */
package com.cysatix.meditation.bean;

import java.util.Arrays;

public class Filters {

    private String type;
    private int[] filters;

    public Filters(String type, int[] filters) {
        this.type = type;
        this.filters = filters;
    }

    public int[] getFilters() {
        return filters;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ":" + Arrays.toString(filters);
    }
}
