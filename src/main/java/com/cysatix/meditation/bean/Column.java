/*
 * Holds one column record that is fixed by the constructor and read through getters; it is
 * Serializable, and MeditationSupport pairs one with its course list.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;

public class Column implements Serializable {

    private int id;
    private String title;
    /**
     * A plain int; nothing here limits its values.
     */
    private int type;
    private int create_time, update_time;
    private int order_number;

    public Column(int id, String title, int type, int create_time, int update_time, int order_number) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.create_time = create_time;
        this.update_time = update_time;
        this.order_number = order_number;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getOrder_number() {
        return order_number;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUpdate_time() {
        return update_time;
    }

    /**
     * Prints every field with the title quoted, e.g. Column{id=3, title='x', type=1,
     * create_time=0, update_time=0, order_number=2}; MeditationSupport's toString embeds this
     * text.
     */
    @Override
    public String toString() {
        return "Column{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", order_number=" + order_number +
                '}';
    }
}
