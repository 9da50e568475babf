/*
 * Holds a message, a log, an int code, a request_id and a request_uri, all set once by the
 * constructor and read through getters; Login keeps one next to its User.
 */
package com.cysatix.meditation.bean;

public class Meta {

  private String message;
  private String log;
  /**
   * A plain int; nothing here says which values mean success.
   */
  private int code;
  private String request_id;
  private String request_uri;


  public Meta(String message, String log, int code, String request_id, String request_uri) {
    this.message = message;
    this.log = log;
    this.code = code;
    this.request_id = request_id;
    this.request_uri = request_uri;
  }

  public int getCode() {
    return code;
  }

  public String getLog() {
    return log;
  }

  public String getMessage() {
    return message;
  }

  public String getRequest_id() {
    return request_id;
  }

  public String getRequest_uri() {
    return request_uri;
  }

  @Override
  public String toString() {
    return "meta{" +
        "message='" + message + '\'' +
        ", log='" + log + '\'' +
        ", code=" + code +
        ", request_id='" + request_id + '\'' +
        ", request_uri='" + request_uri + '\'' +
        '}';
  }
}
