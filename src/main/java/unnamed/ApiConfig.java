package unnamed;

/**
 * Addresses of the backend. Every endpoint is a path under one base address, which the system
 * property "meditation.api" sets (a loopback address by default).
 */
public class ApiConfig {

    /**
     * Read on every call, so a change to the property applies to the next address built.
     */
    public static String baseUrl() {
        return System.getProperty("meditation.api", "http://localhost:8360");
    }

    /** A path under the base address; a full address is kept as it is. */
    public static String url(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl() + path;
    }

    /**
     * These constants are paths only; pass them through url() to get a full address.
     */
    public static final String USER_AGREEMENT = "/api/agreement/user";
    public static final String PRIVACY_AGREEMENT = "/api/agreement/privacy";
    public static final String RULE_AGREEMENT = "/api/agreement/rule";

    public static final String BIND_INFO = "/api/user/bind_info";
    public static final String CANCEL_REASON = "/api/user/cancel_reasons";
    public static final String UPLOAD_SIGN = "/api/upload/sign";

    public static final String soundUrl = "/api/sound/list";
    public static final String sleepStoryUrl = "/api/sleep/list";
    public static final String SOUND_DETAIL = "/api/sound/detail";
    public static final String SLEEP_STORY_DETAIL = "/api/sleep/detail";
    public static final String COURSE_DETAIL = "/api/course/detail";
    public static final String LISTENER_COUNT = "/api/course/listeners";
    public static final String PUSH_SETTING = "/api/course/push";
    public static final String INNER_COURSE_LIST = "/api/course/inner";
    public static final String LESSON_AUDIO = "/api/lesson/audio";
    public static final String STUDY_END_SHARE_CODE = "/api/study/end_share";
    public static final String STUDY_END_SIMILAR_CODE = "/api/study/similar";
    public static final String VIP_PLANS = "/api/vip/plans";
    public static final String columnUrl = "/api/columns";
    public static final String POPUP_LIST_URL = "/api/popup/list";
    public static final String BANNER_URL = "/api/home/banners";
    public static final String HOT_SCENE_URL = "/api/home/hot_scenes";
    public static final String THEME_STAGE_URL = "/api/home/theme_stages";
    public static final String EVERYDAY_URL = "/api/home/everyday";
    public static final String WECHAT_QRCODE_ADDRESS = "/api/community/qrcode";
    public static final String STUDY_INFO = "/api/study/info";
    public static final String STUDY_CALENDAR = "/api/study/calendar";
    public static final String FAVORITES = "/api/user/favorites";
    public static final String INVITES = "/api/user/invites";
    public static final String STUDY_RECORD = "/api/study/records";
    public static final String STUDY_RECORD_DETAIL = "/api/study/record_details";
    public static final String HOME_BG_LIST_REQ_TAG = "/api/background/list";
    public static final String MEDITATION_LIST = "/api/meditation/list";
    public static final String POPULAR_SEARCH_URL = "/api/search/popular";

    /**
     * Same rule for this group: each must go through url() before use.
     */
    public static final String LOGIN = "/api/login";
    public static final String VERIFY_CODE = "/api/verify_code";
    public static final String BIND_PHONE = "/api/user/bind_phone";
    public static final String BIND_WECHAT = "/api/user/bind_wechat";
    public static final String CANCEL_ACCOUNT = "/api/user/cancel";
    public static final String USER_INFO = "/api/user/info";
    public static final String ADVICE = "/api/advice";
    public static final String SEARCH = "/api/search";
    public static final String RECOMMEND = "/api/home/recommend";
    public static final String BG_SETTING = "/api/background/setting";
    public static final String FOCUS_HEARTBEAT = "/api/focus/heartbeat";
    public static final String FOCUS_RECORD = "/api/focus/record";
    public static final String FAVORITE = "/api/favorite";
    public static final String EVENT = "/api/event";
    public static final String PLAY_REPORT = "/api/play/report";
    public static final String PLAY_PROGRESS = "/api/play/progress";
    public static final String PLAY_RECORD = "/api/play/record";
    public static final String VIP_ORDER = "/api/vip/order";
    public static final String VIP_CONFIRM = "/api/vip/confirm";
    /** Where the payment service reports a paid order. */
    public static final String PAY_NOTIFY = "/api/pay/notify";
    /** Uploaded objects are served under this path, by object name. */
    public static final String OSS = "/oss/";

    /** The popular searches (a JSON array of SearchPopular) as last fetched, or null. */
    public static String POPULAR_SEARCH_CACHE;

    /** Set once the home popup list has been read. */
    public static boolean POPUP_SHOWN;

    /** App channel from the manifest meta-data HL_CHANNEL. */
    public static String channel;
    /** Device OAID from the MSA SDK. */
    public static String oaid;
}
