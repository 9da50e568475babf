/*
 * Holds one question record from the constructor, plus an isChecked flag that the constructor
 * leaves false and only setChecked can change.
 */
package com.cysatix.meditation.bean;

public class Landing {
  private int id, q_id;
  private String q_title;
  private String q_content;
  private int column_id;
  private int type;
  private int create_time;

  /**
   * The only mutable field; every new instance starts unchecked, whatever the other fields hold.
   */
  private boolean isChecked = false;

  /**
   * Seven arguments set everything except isChecked; column_id and type sit between the question
   * strings and create_time.
   */
  public Landing(int id, int q_id, String q_title, String q_content, int column_id, int type, int create_time) {
    this.id = id;
    this.q_id = q_id;
    this.q_title = q_title;
    this.q_content = q_content;
    this.column_id = column_id;
    this.type = type;
    this.create_time = create_time;
  }

  public int getColumn_id() {
    return column_id;
  }

  public int getCreate_time() {
    return create_time;
  }

  public int getId() {
    return id;
  }

  public String getQ_content() {
    return q_content;
  }

  public int getQ_id() {
    return q_id;
  }

  public String getQ_title() {
    return q_title;
  }

  public int getType() {
    return type;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }
}
