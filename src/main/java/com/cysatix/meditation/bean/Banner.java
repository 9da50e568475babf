/*
 * Holds one banner record that is set once by the constructor and read through getters; unlike
 * several of its neighbours it is not Serializable.
 */
package com.cysatix.meditation.bean;

public class Banner {

    private int id;
    private String content;
    private String type, position;
    private int  order_by;  //排序
    private String img;
    private int create_time, update_time;
    /**
     * Stored as given, and getUser_vip_type returns this same array, so a caller who edits its
     * elements changes the banner; it is null if the constructor got null.
     */
    private int[] user_vip_type;

    /**
     * type and position are the third and fourth String arguments, after content; order_by comes
     * before img.
     */
    public Banner(int id, String content, String type, String position, int order_by, String img, int create_time, int update_time, int[] user_vip_type) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.position = position;
        this.order_by = order_by;
        this.img = img;
        this.create_time = create_time;
        this.update_time = update_time;
        this.user_vip_type = user_vip_type;
    }

    public String getContent() {
        return content;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getOrder_by() {
        return order_by;
    }

    public String getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public int[] getUser_vip_type() {
        return user_vip_type;
    }
}
