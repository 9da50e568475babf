/*
 * Each public call builds an ordered parameter map with params() and passes it to get(), which
 * sends it as a URL-encoded query, or to post(), which sends it as a JSON body. Both end in
 * send(), which reads the saved login token on the calling thread, runs the HTTP exchange on a
 * shared thread pool and posts the outcome to the main looper. Methods that take a url argument
 * let the caller choose the endpoint path; the others use a fixed ApiConfig path. Requests are
 * neither retried nor cancelled, and replies from concurrent calls may arrive in any order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cysatix.meditation.bean.User;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP calls to the backend. Each method reports its own fixed request code to the callback,
 * always on the main thread; the callback may be null. A reply that arrives is a success whatever
 * its meta code; only a failed connection or an HTTP error status is a failure.
 */
public class ApiClient {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent calls do not wait
     * behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void login(Context context, String tel, String code, ApiCallback cb) {
        // Both values go as JSON strings: {"tel":"…","code":"…"}.
        post(context, 1, ApiConfig.LOGIN, params("tel", tel, "code", code), cb);
    }

    /**
     * agreement is the endpoint path itself; the request carries no query.
     */
    public static void requestAgreement(Context context, String agreement, ApiCallback cb) {
        get(context, 3, agreement, params(), cb);
    }

    public static void sendVerifyCode(Context context, String tel, String type, ApiCallback cb) {
        // type is passed through as the caller gives it.
        post(context, 4, ApiConfig.VERIFY_CODE, params("tel", tel, "type", type), cb);
    }

    public static void bindPhone(Context context, String tel, int code, ApiCallback cb) {
        // code is an int here, so the body carries a JSON number, unlike login's string.
        post(context, 21, ApiConfig.BIND_PHONE, params("tel", tel, "code", code), cb);
    }

    public static void bindWechat(Context context, String wechatCode, ApiCallback cb) {
        // The code is the one WXEntryActivity broadcasts after WeChat authorisation.
        post(context, 22, ApiConfig.BIND_WECHAT, params("code", wechatCode), cb);
    }

    public static void getBindInfo(Context context, String url, ApiCallback cb) {
        get(context, 23, url, params(), cb);
    }

    public static void getCancelReasons(Context context, String url, ApiCallback cb) {
        get(context, 52, url, params(), cb);
    }

    public static void cancelAccount(Context context, String[] reasons, ApiCallback cb) {
        // JSONObject.wrap turns the array into a JSON array, for example {"reasons":["a","b"]}.
        post(context, 53, ApiConfig.CANCEL_ACCOUNT, params("reasons", reasons), cb);
    }

    /**
     * type is the only query parameter: url?type=….
     */
    public static void getUploadSign(Context context, String url, String type, ApiCallback cb) {
        get(context, 19, url, params("type", type), cb);
    }

    public static void sendAdvice(Context context, String contact, String content, String[] imageObjectNames, ApiCallback cb) {
        // A null contact or image array is wrapped as JSON null, so the key is still present in
        // the body.
        post(context, 20, ApiConfig.ADVICE, params("contact", contact, "content", content, "images", imageObjectNames), cb);
    }

    public static void updateUserInfo(Context context, String nickName, String avatar, String birthday, int gender, ApiCallback cb) {
        // All four fields are sent on every call, so callers pass the current values of those they
        // are not changing.
        post(context, 2, ApiConfig.USER_INFO,
                params("nick_name", nickName, "avatar", avatar, "birthday", birthday, "gender", gender), cb);
    }

    /**
     * Page and size go in the query in that order, for example ?page=2&size=20.
     */
    public static void requestSounds(Context context, String url, int page, int size, ApiCallback cb) {
        get(context, 9, url, params("page", page, "size", size), cb);
    }

    public static void requestSleepStories(Context context, String url, int page, int size, ApiCallback cb) {
        get(context, 10, url, params("page", page, "size", size), cb);
    }

    public static void getDetail(Context context, String url, int id, ApiCallback cb) {
        get(context, 17, url, params("id", id), cb);
    }

    public static void getSleepStoryDetail(Context context, String url, int id, ApiCallback cb) {
        get(context, 11, url, params("id", id), cb);
    }

    /**
     * The LinkedHashMap keeps insertion order, so the query reads ?id=5&page=1&size=10.
     */
    public static void requestCourseDetail(Context context, String url, int courseId, int page, int size, ApiCallback cb) {
        get(context, 59, url, params("id", courseId, "page", page, "size", size), cb);
    }

    public static void requestListenerCount(Context context, String url, int courseId, ApiCallback cb) {
        get(context, 62, url, params("id", courseId), cb);
    }

    public static void requestPushSetting(Context context, String url, int courseId, ApiCallback cb) {
        get(context, 60, url, params("id", courseId), cb);
    }

    public static void requestInnerCourses(Context context, String url, int courseId, int page, int size, ApiCallback cb) {
        get(context, 60, url, params("id", courseId, "page", page, "size", size), cb);
    }

    public static void requestLessonAudio(Context context, String url, int lessonId, ApiCallback cb) {
        get(context, 26, url, params("id", lessonId), cb);
    }

    /** Flips the follow of a course (idKey "course_id") or the collect of a lesson ("lesson_id"). */
    public static void toggleFavorite(Context context, String idKey, int id, ApiCallback cb) {
        // idKey becomes the JSON key, so ("course_id", 12) sends {"course_id":12}.
        post(context, 63, ApiConfig.FAVORITE, params(idKey, id), cb);
    }

    /** An analytics event: keys[i] = values[i], and the last key takes time. */
    public static void trackEvent(Context context, String event, String[] keys, int[] values, String time, ApiCallback cb) {
        // Pairs keys with values by index, and every key past the end of values takes time. With
        // keys {a,b,c}, values {1,2} and time "t", the fields are a=1, b=2 and c="t"; with values
        // {1,2,3} all three keys get numbers. Extra values are ignored.
        Map<String, Object> fields = params();
        for (int i = 0; i < keys.length; i++) {
            fields.put(keys[i], i < values.length ? (Object) values[i] : time);
        }
        // The fields travel as a nested JSON object under "params"; wrap leaves a JSONObject as it
        // is.
        post(context, 64, ApiConfig.EVENT, params("event", event, "params", new JSONObject(fields)), cb);
    }

    public static void reportPlay(Context context, int lessonId, int playMode, int times, int status, ApiCallback cb) {
        // Four int fields in a flat JSON body.
        post(context, 65, ApiConfig.PLAY_REPORT,
                params("lesson_id", lessonId, "play_mode", playMode, "times", times, "status", status), cb);
    }

    public static void reportPlayProgress(Context context, int lessonId, int playMode, int seconds, int interval, ApiCallback cb) {
        post(context, 67, ApiConfig.PLAY_PROGRESS,
                params("lesson_id", lessonId, "play_mode", playMode, "seconds", seconds, "interval", interval), cb);
    }

    public static void updatePlayRecord(Context context, int lessonId, ApiCallback cb) {
        post(context, 58, ApiConfig.PLAY_RECORD, params("lesson_id", lessonId), cb);
    }

    public static void getStudyEndShare(Context context, String url, int courseId, int lessonId, ApiCallback cb) {
        get(context, 37, url, params("course_id", courseId, "lesson_id", lessonId), cb);
    }

    public static void getSimilarCourses(Context context, String url, ApiCallback cb) {
        get(context, 38, url, params(), cb);
    }

    public static void getVipPlans(Context context, String url, ApiCallback cb) {
        get(context, 70, url, params(), cb);
    }

    public static void createVipOrder(Context context, int planId, ApiCallback cb) {
        post(context, 71, ApiConfig.VIP_ORDER, params("plan_id", planId), cb);
    }

    public static void confirmVipOrder(Context context, String orderCode, ApiCallback cb) {
        post(context, 72, ApiConfig.VIP_CONFIRM, params("order_code", orderCode), cb);
    }

    public static void requestColumns(Context context, String url, int type, int page, int size, ApiCallback cb) {
        get(context, 12, url, params("type", type, "page", page, "size", size), cb);
    }

    /** Column 0 lists the courses of every column. */
    public static void getMeditationList(Context context, String url, int columnId, int page, int size, ApiCallback cb) {
        get(context, 13, url, params("column_id", columnId, "page", page, "size", size), cb);
    }

    /** Type 0 searches everything, 1 meditation courses, 3 sounds, 4 sleep stories. */
    public static void search(Context context, String keyword, int type, int page, int size, ApiCallback cb) {
        get(context, 56, ApiConfig.SEARCH, params("keyword", keyword, "type", type, "page", page, "size", size), cb);
    }

    /**
     * Fetches the popular searches, keeps them in ApiConfig.POPULAR_SEARCH_CACHE and announces
     * them to the home and meditation tabs.
     */
    public static void getPopularSearches(Context context, String url, ApiCallback cb) {
        // The application context is captured so that the callback and its broadcasts do not keep
        // the calling screen alive.
        Context app = context.getApplicationContext();
        get(context, 55, url, params(), new ApiCallback() {
            @Override
            public void onReqSuccess(int requestCode, Object response) {
                try {
                    // Only the "data" array is cached, as JSON text. A reply that is not JSON or
                    // has no "data" is logged, leaves the cache unchanged and sends no broadcast,
                    // yet cb still hears of success.
                    ApiConfig.POPULAR_SEARCH_CACHE = new JSONObject(response.toString()).getJSONArray("data").toString();
                    app.sendBroadcast(new Intent().setAction("HOME_SEARCH_POPULAR"));
                    app.sendBroadcast(new Intent().setAction("THINK_SEARCH_POPULAR"));
                } catch (org.json.JSONException e) {
                    LogHelper.log("popular searches: " + e);
                }
                // The caller's callback runs after the cache update, so it can read the new value.
                if (cb != null) {
                    cb.onReqSuccess(requestCode, response);
                }
            }

            @Override
            public void onReqFailed(int requestCode, String msg) {
                if (cb != null) {
                    cb.onReqFailed(requestCode, msg);
                }
            }
        });
    }

    public static void getRecords(Context context, String url, int page, int size, ApiCallback cb) {
        get(context, 16, url, params("page", page, "size", size), cb);
    }

    public static void getRecordDetails(Context context, String url, int lessonId, int page, int size, ApiCallback cb) {
        get(context, 36, url, params("lesson_id", lessonId, "page", page, "size", size), cb);
    }

    public static void requestHomeBgList(Context context, String url, ApiCallback cb) {
        get(context, 27, url, params(), cb);
    }

    public static void updateBgSetting(Context context, int bgId, int bgVolume, int guideVolume, ApiCallback cb) {
        // The two volumes are on the same 0-100 scale that User.Setting holds.
        post(context, 28, ApiConfig.BG_SETTING,
                params("bg_id", bgId, "bg_volume", bgVolume, "guide_volume", guideVolume), cb);
    }

    public static void sendFocusHeartbeat(Context context, int interval, ApiCallback cb) {
        post(context, 29, ApiConfig.FOCUS_HEARTBEAT, params("interval", interval), cb);
    }

    /** A focus session's length in seconds; the other three numbers go as the server names them. */
    public static void saveFocusRecord(Context context, int type, int status, int seconds, int interval, ApiCallback cb) {
        post(context, 30, ApiConfig.FOCUS_RECORD,
                params("type", type, "status", status, "seconds", seconds, "interval", interval), cb);
    }

    public static void getPopupList(Context context, String url, ApiCallback cb) {
        get(context, 54, url, params(), cb);
    }

    public static void getBanners(Context context, String url, ApiCallback cb) {
        get(context, 47, url, params(), cb);
    }

    public static void getHotScenes(Context context, String url, ApiCallback cb) {
        get(context, 69, url, params(), cb);
    }

    public static void getThemeStages(Context context, String url, ApiCallback cb) {
        get(context, 68, url, params(), cb);
    }

    public static void getEveryday(Context context, String url, ApiCallback cb) {
        get(context, 66, url, params(), cb);
    }

    /** filters names, per section type, the courses already shown; null on the first load. */
    public static void getRecommendations(Context context, JSONObject filters, ApiCallback cb) {
        // A null filters value is sent as "filters":null.
        post(context, 48, ApiConfig.RECOMMEND, params("filters", filters), cb);
    }

    public static void getWechatQrcodeAddress(Context context, String url, ApiCallback cb) {
        get(context, 57, url, params(), cb);
    }

    public static void getStudyInfo(Context context, String url, ApiCallback cb) {
        get(context, 14, url, params(), cb);
    }

    public static void getStudyCalendar(Context context, String url, ApiCallback cb) {
        get(context, 15, url, params(), cb);
    }

    public static void getFavorites(Context context, String url, ApiCallback cb) {
        get(context, 73, url, params(), cb);
    }

    public static void getInvites(Context context, String url, ApiCallback cb) {
        get(context, 74, url, params(), cb);
    }

    /**
     * pairs alternates key and value, so an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException. A repeated key keeps its first position with the
     * last value.
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void get(Context context, int code, String path, Map<String, Object> params, ApiCallback cb) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // String.valueOf turns null into "null", and each value is UTF-8 form-encoded, so a
            // space becomes + and "é" becomes %C3%A9.
            query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        // With no parameters the query is empty and the url goes out as ApiConfig.url returns it.
        send(context, code, "GET", ApiConfig.url(path) + query, null, cb);
    }

    private static void post(Context context, int code, String path, Map<String, Object> params, ApiCallback cb) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // wrap turns arrays into JSONArray and null into JSONObject.NULL, while ints stay
                // numbers.
                body.put(e.getKey(), JSONObject.wrap(e.getValue()));
            }
        } catch (org.json.JSONException e) {
            // put throws for a null key or a non-finite number. The error surfaces on the caller's
            // thread, before any request is made.
            throw new IllegalArgumentException(e);
        }
        send(context, code, "POST", ApiConfig.url(path), body.toString(), cb);
    }

    private static void send(Context context, int code, String method, String url, String body, ApiCallback cb) {
        // Read on the caller's thread and again for each request, so a new login applies from the
        // next call on.
        String token = token(context);
        // Bound to the main looper, so callbacks run on the UI thread whichever thread made the
        // call.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String reply;
            String error = null;
            try {
                reply = exchange(method, url, body, token);
            } catch (IOException e) {
                reply = null;
                // Some IOExceptions have no message; their toString() still names the exception
                // type.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            // With no callback the request still runs and the outcome is simply dropped.
            if (cb == null) {
                return;
            }
            // Copied into effectively final locals so the main-thread lambda can capture them.
            String result = reply;
            String failure = error;
            main.post(() -> {
                // Success only means no IOException was thrown; an empty body still counts as
                // success.
                if (failure == null) {
                    cb.onReqSuccess(code, result);
                } else {
                    cb.onReqFailed(code, failure);
                }
            });
        });
    }

    private static String token(Context context) {
        String json = SharedPrefsHelper.getString(context, "UserloginMsg");
        // No saved login JSON means no token, and the request then goes without an Authorization
        // header.
        User user = StringUtil.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
        if (user == null || user.getToken_info() == null) {
            return null;
        }
        return user.getToken_info().getToken();
    }

    private static String exchange(String method, String url, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A connect longer than 10s or a read gap longer than 20s throws, which reaches the
        // callback as onReqFailed.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            // Only post() supplies a body, so only POST requests get this header and an output
            // stream.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // For statuses of 400 and up the body comes from the error stream, which can be null; in
        // that case the text is "".
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : read(in);
        connection.disconnect();
        if (status >= 400) {
            // For example, "HTTP 401 {…}" becomes the msg that onReqFailed receives.
            throw new IOException("HTTP " + status + " " + text);
        }
        return text;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read() returns -1 at the end of the stream; with a non-empty buffer it does not
            // return 0, so the loop ends only there.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded only after every byte has been collected, so a multi-byte character split
            // across two reads stays whole.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
