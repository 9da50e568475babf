package com.cysatix.meditation.bean;

/**
 * The signed-in user, stored as JSON under "UserloginMsg"; the JSON keys are the field names.
 * The static holder keeps the user of the screen shown last; it may be null.
 */
public class User {

    /**
     * One slot for the whole process. setUser replaces it for every screen, and setUser(null)
     * clears it.
     */
    private static User current;

    /**
     * Gson reads and writes these fields by name. Renaming one breaks reading JSON that was saved
     * earlier. id has no setter, so it only ever comes from that JSON.
     */
    private int id;
    private String nick_name;
    private String avatar;
    /** "yyyy-MM-dd". */
    private String birthday;
    /** 0 undisclosed, 1 male, 2 female. */
    private int gender;
    /** 1 = VIP member. */
    private int level;
    /** "yyyy-MM-dd". */
    private String vip_expire_date;
    private String tel;
    /**
     * Either object may be null when the stored JSON lacks it. ApiClient.token checks token_info
     * for exactly that.
     */
    private Setting setting;
    private TokenInfo token_info;

    public static void setUser(User user) {
        current = user;
    }

    public static User getUser() {
        return current;
    }

    public int getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    public String getVip_expire_date() {
        return vip_expire_date;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Setting getSetting() {
        return setting;
    }

    public TokenInfo getToken_info() {
        return token_info;
    }

    /**
     * The home background: picture or video, its music and the two volumes (0-100).
     */
    public static class Setting {
        private int bg_id;
        /** "video" for a video background, anything else for a picture. */
        private String bg_type;
        private String bg_url;
        private String bg_audio_url;
        /**
         * Whole numbers in the 0-100 range. ApiClient.updateBgSetting sends them unchanged.
         */
        private int bg_volume;
        private int guide_volume;

        public int getBg_id() {
            return bg_id;
        }

        public void setBg_id(int bg_id) {
            this.bg_id = bg_id;
        }

        public String getBg_type() {
            return bg_type;
        }

        public void setBg_type(String bg_type) {
            this.bg_type = bg_type;
        }

        public String getBg_url() {
            return bg_url;
        }

        public void setBg_url(String bg_url) {
            this.bg_url = bg_url;
        }

        public String getBg_audio_url() {
            return bg_audio_url;
        }

        public void setBg_audio_url(String bg_audio_url) {
            this.bg_audio_url = bg_audio_url;
        }

        public int getBg_volume() {
            return bg_volume;
        }

        public void setBg_volume(int bg_volume) {
            this.bg_volume = bg_volume;
        }

        public int getGuide_volume() {
            return guide_volume;
        }
    }

    /**
     * The session token sent with every request, and when it runs out (epoch milliseconds).
     */
    public static class TokenInfo {
        private String token;
        /**
         * A long, because epoch milliseconds (about 1.7e12 today) are far beyond the int limit of
         * about 2.1e9.
         */
        private long token_expire_time;

        public String getToken() {
            return token;
        }

        public long getToken_expire_time() {
            return token_expire_time;
        }
    }
}
