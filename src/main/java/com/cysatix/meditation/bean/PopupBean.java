/*
 * Models popup entries as a map from string keys to PopupInfo; each PopupInfo points to a
 * RedirectTarget, which in turn points to ExtraArgs. A single PopupBean can be parked in the
 * static popupBean field through setPopupBean and read back anywhere with getPopupBean. The setter
 * must run before readers expect a non-null result.
 */
package com.cysatix.meditation.bean;

import java.util.Map;

public class PopupBean {
    /**
     * Public and never assigned within this class, so it stays null unless filled from outside;
     * getData returns this same map, not a copy.
     */
    public Map<String, PopupInfo> data;

    /**
     * Process-wide holder shared by every caller; each setPopupBean call replaces the previous
     * instance for all readers.
     */
    public static PopupBean popupBean;

    public static PopupBean getPopupBean() {
        return popupBean;
    }

    public static void setPopupBean(PopupBean popupBean) {
        PopupBean.popupBean = popupBean;
    }

    public Map<String, PopupInfo> getData() {
        return data;
    }

    /**
     * Declared as an inner, non-static class, so each instance must be created through an
     * enclosing PopupBean, as in outer.new PopupInfo(...); the same holds for RedirectTarget and
     * ExtraArgs.
     */
    public class PopupInfo {
        private int id;
        private RedirectTarget redirect_target;
        private int interval_in_seconds;
        private int sequence;
        private String background_image;
        private int create_time;
        private int update_time;

        public PopupInfo(int id, RedirectTarget redirect_target, int interval_in_seconds, int sequence, String background_image, int create_time, int update_time) {
            this.id = id;
            this.redirect_target = redirect_target;
            this.interval_in_seconds = interval_in_seconds;
            this.sequence = sequence;
            this.background_image = background_image;
            this.create_time = create_time;
            this.update_time = update_time;
        }

        public String getBackground_image() {
            return background_image;
        }

        public int getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public int getInterval_in_seconds() {
            return interval_in_seconds;
        }

        public RedirectTarget getRedirect_target() {
            return redirect_target;
        }

        public int getSequence() {
            return sequence;
        }

        public int getUpdate_time() {
            return update_time;
        }
    }

    /**
     * Pairs a type string and a url_scheme string with ExtraArgs carrying app_id, origin_id and
     * path; this class only stores them and does not interpret any of them.
     */
    public class RedirectTarget {
        private String type;
        private ExtraArgs extra_args;
        private String url_scheme;

        public RedirectTarget(String type, ExtraArgs extra_args, String url_scheme) {
            this.type = type;
            this.extra_args = extra_args;
            this.url_scheme = url_scheme;
        }

        public ExtraArgs getExtra_args() {
            return extra_args;
        }

        public String getType() {
            return type;
        }

        public String getUrl_scheme() {
            return url_scheme;
        }
    }

    public class ExtraArgs {
        private String app_id;
        private String origin_id;
        private String path;

        public ExtraArgs(String app_id, String origin_id, String path) {
            this.app_id = app_id;
            this.origin_id = origin_id;
            this.path = path;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getOrigin_id() {
            return origin_id;
        }

        public String getPath() {
            return path;
        }
    }
}
