/*
 * Plain holder for a search column: a name, an integer type and a type name, set in the
 * constructor and read through getters.
 */
package com.cysatix.meditation.bean;

public class SearchColumn  {
    private String name;
    private int type;
    private String type_name;

    public SearchColumn(String name, int type, String type_name) {
        this.name = name;
        this.type = type;
        this.type_name = type_name;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

}
