/*
 * Bundles a course, its teacher, one lesson, a list of Audio records and an is_follow int, all set
 * once by the constructor and read through getters.
 */
package com.cysatix.meditation.bean;

import java.io.Serializable;
import java.util.List;

public class MeditationLessonAudio implements Serializable {

  private BaseCourse course;
  private Teacher teacher;
  private BaseLesson lesson;
  /**
   * getAudios returns this same list, so callers that add or remove items change the bundle.
   */
  private List<Audio> audios;
  private int is_follow;

  public MeditationLessonAudio(BaseCourse course, Teacher teacher, BaseLesson lesson, List<Audio> audios, int is_follow) {
    this.course = course;
    this.teacher = teacher;
    this.lesson = lesson;
    this.audios = audios;
    this.is_follow = is_follow;
  }

  public List<Audio> getAudios() {
    return audios;
  }

  public BaseCourse getCourse() {
    return course;
  }

  public int getIs_follow() {
    return is_follow;
  }

  public BaseLesson getLesson() {
    return lesson;
  }

  public Teacher getTeacher() {
    return teacher;
  }
}
