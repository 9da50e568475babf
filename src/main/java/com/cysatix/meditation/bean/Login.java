/*
 * Pairs a Meta with a User as meta and data; toString uses string concatenation, so a null part
 * prints as null.
 */
package com.cysatix.meditation.bean;

public class Login {

  private Meta meta;
  private User data;


  public Login(Meta meta, User data) {
    this.meta = meta;
    this.data = data;
  }

  public User getData() {
    return data;
  }

  public Meta getMeta() {
    return meta;
  }

  @Override
  public String toString() {
    return "Login{" +
        "meta=" + meta +
        ", data=" + data +
        '}';
  }
}
