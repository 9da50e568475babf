/*
 * Holds a map from String keys to DateInfo records, plus one separate DateInfo. Both fields are
 * public, so they can be assigned directly, and getDatas simply returns the map.
 */
package com.cysatix.meditation.bean;

import java.util.Map;

/**
 * 打卡响应
 */

public class DutyBean {

    /**
     * Null until something assigns it; getDatas returns this same map, so callers that put or
     * remove entries change the bean.
     */
    public Map<String, DateInfo> data;

    public DateInfo dateInfo;

    public Map<String, DateInfo> getDatas() {
        return data;
    }

    public DateInfo getDateInfo() {
        return dateInfo;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing DutyBean, as in
     * duty.new DateInfo(...); its fields are fixed by its constructor.
     */
    public class DateInfo {
        private int id, user_id;
        private int duration;
        private String study_date;
        private int study_times, update_time;

        public DateInfo(int id, int user_id, int duration, String study_date, int study_times, int update_time) {
            this.id = id;
            this.user_id = user_id;
            this.duration = duration;
            this.study_date = study_date;
            this.study_times = study_times;
            this.update_time = update_time;
        }

        public int getDuration() {
            return duration;
        }

        public int getId() {
            return id;
        }

        public String getStudy_date() {
            return study_date;
        }

        public int getStudy_times() {
            return study_times;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public int getUser_id() {
            return user_id;
        }

        @Override
        public String toString() {
            return "DutyBean{" +
                    "id=" + id +
                    ", user_id=" + user_id +
                    ", duration=" + duration +
                    ", study_date='" + study_date + '\'' +
                    ", study_times=" + study_times +
                    ", update_time=" + update_time +
                    '}';
        }
    }

}
