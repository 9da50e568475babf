/*
 * Part of the backend stand-in: what the user studies. Plays, progress and finished lessons are
 * recorded as reported; the share figures and similar lessons are computed from them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Study {

    private final BackendServer server;
    private final Content content;

    Study(BackendServer server) {
        this.server = server;
        this.content = new Content(server);
    }

    void register() {
        server.route("POST /api/event", this::event);
        server.route("POST /api/play/report", this::report);
        server.route("POST /api/play/progress", this::progress);
        server.route("POST /api/play/record", this::record);
        server.route("GET /api/study/end_share", this::share);
        server.route("GET /api/study/similar", this::similar);
        server.route("GET /api/study/records", this::records);
        server.route("GET /api/study/record_details", this::recordDetails);
        server.route("GET /api/background/list", r -> server.seed.get("backgrounds"));
        server.route("POST /api/background/setting", this::background);
        server.route("POST /api/focus/heartbeat", this::focusBeat);
        server.route("POST /api/focus/record", this::focusRecord);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    private JsonElement event(BackendServer.Request r) {
        JsonObject event = r.body.deepCopy();
        event.addProperty("user_id", r.user == null ? 0 : BackendServer.id(r.user));
        server.events.add(event);
        return JsonNull.INSTANCE;
    }

    private int lessonOf(BackendServer.Request r) {
        int lessonId = r.intParam("lesson_id", 0);
        content.courseOfLesson(lessonId);
        return lessonId;
    }

    private JsonElement report(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        JsonObject play = new JsonObject();
        play.addProperty("user_id", userId);
        play.addProperty("lesson_id", lessonOf(r));
        play.addProperty("date", today());
        play.addProperty("time", System.currentTimeMillis() / 1000);
        server.plays.add(play);
        return JsonNull.INSTANCE;
    }

    /** Each progress report stands for one interval of listening, counted to today. */
    private JsonElement progress(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        lessonOf(r);
        int interval = Math.max(0, r.intParam("interval", 0));
        server.studied.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).merge(today(), interval, Integer::sum);
        return JsonNull.INSTANCE;
    }

    private JsonElement record(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        BackendServer.of(server.finished, userId).add(lessonOf(r));
        return JsonNull.INSTANCE;
    }

    /** The user's totals: seconds studied, days studied, lessons played. */
    JsonObject totals(int userId) {
        Map<String, Integer> days = server.studied.getOrDefault(userId, Map.of());
        int seconds = days.values().stream().mapToInt(Integer::intValue).sum();
        long times = server.plays.stream().filter(p -> p.get("user_id").getAsInt() == userId).count();
        JsonObject totals = new JsonObject();
        totals.addProperty("duration", seconds);
        totals.addProperty("total_days", days.size());
        totals.addProperty("times", times);
        return totals;
    }

    private JsonElement share(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        JsonObject totals = totals(userId);
        JsonObject share = server.seed.getAsJsonObject("share").deepCopy();
        share.addProperty("id", userId);
        share.addProperty("user_id", userId);
        share.add("duration", totals.get("duration"));
        share.add("total_days", totals.get("total_days"));
        share.add("study_times", totals.get("times"));
        share.addProperty("study_date", today());
        share.addProperty("update_time", System.currentTimeMillis() / 1000);
        return share;
    }

    /** The user's plays, newest first, one per lesson (its latest). */
    List<JsonObject> latestPlays(int userId) {
        List<JsonObject> latest = new java.util.ArrayList<>();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int i = server.plays.size() - 1; i >= 0; i--) {
            JsonObject play = server.plays.get(i);
            if (play.get("user_id").getAsInt() == userId && seen.add(play.get("lesson_id").getAsInt())) {
                latest.add(play);
            }
        }
        return latest;
    }

    JsonObject record(JsonObject play) {
        int lessonId = play.get("lesson_id").getAsInt();
        JsonObject c = content.courseOfLesson(lessonId);
        JsonObject record = new JsonObject();
        record.addProperty("lesson_id", lessonId);
        record.addProperty("column_type", Content.type(c));
        record.add("lesson_title", content.lesson(c, lessonId).get("title"));
        record.add("create_time", play.get("time"));
        JsonObject course = new JsonObject();
        for (String key : new String[]{"id", "title", "img", "bg_color"}) {
            course.add(key, c.get(key));
        }
        JsonObject item = new JsonObject();
        item.add("record", record);
        item.add("course", course);
        return item;
    }

    private JsonElement records(BackendServer.Request r) {
        return Content.page(r, latestPlays(BackendServer.id(r.requireUser())), this::record);
    }

    /** Every play of one lesson by the user, newest first. */
    private JsonElement recordDetails(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        int lessonId = lessonOf(r);
        JsonObject c = content.courseOfLesson(lessonId);
        List<JsonObject> mine = new java.util.ArrayList<>();
        for (int i = server.plays.size() - 1; i >= 0; i--) {
            JsonObject play = server.plays.get(i);
            if (play.get("user_id").getAsInt() == userId && play.get("lesson_id").getAsInt() == lessonId) {
                mine.add(play);
            }
        }
        return Content.page(r, mine, play -> {
            JsonObject detail = new JsonObject();
            detail.addProperty("id", server.plays.indexOf(play) + 1);
            detail.addProperty("lesson_id", lessonId);
            detail.addProperty("user_id", userId);
            detail.addProperty("likely_score", 0);
            detail.addProperty("feel_score", 0);
            detail.addProperty("remark", "");
            detail.add("create_time", play.get("time"));
            detail.add("lesson_title", content.lesson(c, lessonId).get("title"));
            detail.add("course_title", c.get("title"));
            return detail;
        });
    }

    /** A new background for the user; members-only ones need a membership. */
    private JsonElement background(BackendServer.Request r) {
        JsonObject user = r.requireUser();
        int bgId = r.intParam("bg_id", 0);
        JsonObject bg = null;
        for (JsonElement b : server.seed.getAsJsonArray("backgrounds")) {
            if (b.getAsJsonObject().get("id").getAsInt() == bgId) {
                bg = b.getAsJsonObject();
            }
        }
        if (bg == null) {
            throw new BackendServer.ApiError(404, "背景不存在");
        }
        if ("PRO".equals(bg.get("tag").getAsString()) && user.get("level").getAsInt() != 1) {
            throw new BackendServer.ApiError(403, "会员专享背景");
        }
        JsonObject setting = user.getAsJsonObject("setting");
        setting.addProperty("bg_id", bgId);
        for (String key : new String[]{"bg_type", "bg_url", "bg_audio_url"}) {
            setting.add(key, bg.get(key));
        }
        setting.addProperty("bg_volume", Math.max(0, Math.min(100, r.intParam("bg_volume", 50))));
        setting.addProperty("guide_volume", Math.max(0, Math.min(100, r.intParam("guide_volume", 80))));
        return setting;
    }

    /** A heartbeat stands for one interval of focus, counted to today. */
    private JsonElement focusBeat(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        server.focused.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .merge(today(), Math.max(0, r.intParam("interval", 0)), Integer::sum);
        return JsonNull.INSTANCE;
    }

    private JsonElement focusRecord(BackendServer.Request r) {
        JsonObject record = r.body.deepCopy();
        record.addProperty("user_id", BackendServer.id(r.requireUser()));
        server.focusRecords.add(record);
        return JsonNull.INSTANCE;
    }

    /** First lessons of the other meditation courses in the column of the lesson played last. */
    private JsonElement similar(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        JsonObject last = null;
        for (JsonObject play : server.plays) {
            if (play.get("user_id").getAsInt() == userId) {
                last = content.courseOfLesson(play.get("lesson_id").getAsInt());
            }
        }
        JsonObject from = last;
        List<String> columns = from == null ? List.of() : Content.strings(from.getAsJsonArray("column_ids"));
        JsonArray list = new JsonArray();
        for (JsonObject c : content.courses(c -> Content.type(c) == Content.MEDITATION && c != from
                && (columns.isEmpty() || Content.strings(c.getAsJsonArray("column_ids")).stream().anyMatch(columns::contains)))) {
            JsonObject l = c.getAsJsonArray("lessons").get(0).getAsJsonObject();
            JsonObject item = content.lessonView(c, l, userId);
            item.addProperty("id", l.get("id").getAsInt());
            item.add("course", content.listItem(c));
            list.add(item);
        }
        return list;
    }
}
