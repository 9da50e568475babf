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
