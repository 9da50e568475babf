/*
 * Holds four public fields with matching getters; people_count is a String, not a number, and no
 * constructor sets any field.
 */
package com.cysatix.meditation.bean;

public class HotScene {
  public String image;
  public int page_id;
  public String people_count;
  public String title;

  public String getImage() {
    return image;
  }

  public int getPage_id() {
    return page_id;
  }

  public String getPeople_count() {
    return people_count;
  }

  public String getTitle() {
    return title;
  }
}
