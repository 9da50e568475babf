/*
 * Part of the backend stand-in: the home and me tabs (popups, banners by membership, hot scenes
 * with their players counted, themes, the meditation of each day, recommendations that leave out
 * what was shown, study figures and calendar), favourites and invitations.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Home {

    private final BackendServer server;
    private final Content content;
    private final Study study;

    Home(BackendServer server) {
        this.server = server;
        this.content = new Content(server);
        this.study = new Study(server);
    }

    void register() {
        server.route("GET /api/popup/list", r -> server.seed.get("popup"));
        server.route("GET /api/home/banners", this::banners);
        server.route("GET /api/home/hot_scenes", r -> hotScenes());
        server.route("GET /api/home/theme_stages", r -> server.seed.get("theme_stages"));
        server.route("GET /api/home/everyday", r -> everyday());
        server.route("POST /api/home/recommend", this::recommend);
        server.route("GET /api/community/qrcode", r -> {
            JsonObject data = new JsonObject();
            data.add("sub", server.seed.get("community_url"));
            return data;
        });
        server.route("GET /api/study/info", r -> study.totals(BackendServer.id(r.requireUser())));
        server.route("GET /api/study/calendar", this::calendar);
        server.route("GET /api/user/favorites", this::favorites);
        server.route("GET /api/user/invites", this::invites);
    }

    /** The banners meant for the user's membership level. */
    private JsonElement banners(BackendServer.Request r) {
        int level = r.requireUser().get("level").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonElement b : server.seed.getAsJsonArray("banners")) {
            if (Content.strings(b.getAsJsonObject().getAsJsonArray("user_vip_type")).contains(String.valueOf(level))) {
                list.add(b);
            }
        }
        return list;
    }

    /** Each scene with the number of people who have played a course of its column. */
    private JsonElement hotScenes() {
        JsonArray list = new JsonArray();
        for (JsonElement s : server.seed.getAsJsonArray("hot_scenes")) {
            JsonObject scene = s.getAsJsonObject().deepCopy();
            String column = scene.get("page_id").getAsString();
            Set<Integer> people = new HashSet<>();
            for (JsonObject play : server.plays) {
                JsonObject c = content.courseOfLesson(play.get("lesson_id").getAsInt());
                if (Content.strings(c.getAsJsonArray("column_ids")).contains(column)) {
                    people.add(play.get("user_id").getAsInt());
                }
            }
            scene.addProperty("people_count", String.valueOf(people.size()));
            list.add(scene);
        }
        return list;
    }

    /** The last seven days, newest first, each with the meditation its date picks. */
    private JsonElement everyday() {
        List<JsonObject> meditations = content.courses(c -> Content.type(c) == Content.MEDITATION);
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate date = LocalDate.now().minusDays(i);
            JsonObject c = meditations.get((int) (date.toEpochDay() % meditations.size()));
            JsonObject l = c.getAsJsonArray("lessons").get(0).getAsJsonObject();
            JsonObject day = content.lessonView(c, l, 0);
            day.add("bg_color", c.get("bg_color"));
            day.addProperty("date", date.toString());
            JsonArray teachers = new JsonArray();
            c.getAsJsonArray("teacher_ids").forEach(t -> teachers.add(content.teacher(t.getAsInt())));
            day.add("teachers", teachers);
            list.add(day);
        }
        return list;
    }

    /** Three courses a section, leaving out those shown before (filters); the shown ones come back. */
    private JsonElement recommend(BackendServer.Request r) {
        JsonObject filters = r.body.has("filters") && r.body.get("filters").isJsonObject()
                ? r.body.getAsJsonObject("filters") : new JsonObject();
        String[][] sections = {{"meditation", "冥想推荐", "1"}, {"sound", "助眠声音", "3"}, {"sleep", "睡眠故事", "4"}};
        JsonArray list = new JsonArray();
        for (String[] section : sections) {
            List<String> shown = filters.has(section[0]) ? Content.strings(filters.getAsJsonArray(section[0])) : List.of();
            List<JsonObject> pool = content.courses(c -> Content.type(c) == Integer.parseInt(section[2]));
            List<JsonObject> fresh = new ArrayList<>();
            for (JsonObject c : pool) {
                if (!shown.contains(c.get("id").getAsString())) {
                    fresh.add(c);
                }
            }
            if (fresh.isEmpty()) {
                fresh = pool;
            }
            JsonArray courses = new JsonArray();
            JsonArray ids = new JsonArray();
            for (JsonObject c : fresh.subList(0, Math.min(3, fresh.size()))) {
                JsonObject course = content.listItem(c);
                course.addProperty("online_count", server.plays.stream()
                        .filter(p -> content.courseOfLesson(p.get("lesson_id").getAsInt()) == c).count());
                courses.add(course);
                ids.add(c.get("id").getAsInt());
            }
            JsonObject item = new JsonObject();
            item.addProperty("column_title", section[1]);
            item.addProperty("type", section[0]);
            item.add("course_list", courses);
            item.add("filters", ids);
            list.add(item);
        }
        return list;
    }

    /** Each day studied, as {"data": {date: DateInfo}}. */
    private JsonElement calendar(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        JsonObject days = new JsonObject();
        for (Map.Entry<String, Integer> day : server.studied.getOrDefault(userId, Map.of()).entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("id", days.size() + 1);
            info.addProperty("user_id", userId);
            info.addProperty("duration", day.getValue());
            info.addProperty("study_date", day.getKey());
            info.addProperty("study_times", (int) server.plays.stream().filter(p -> p.get("user_id").getAsInt() == userId
                    && day.getKey().equals(p.get("date").getAsString())).count());
            days.add(day.getKey(), info);
        }
        JsonObject data = new JsonObject();
        data.add("data", days);
        return data;
    }

    /** The followed courses and collected lessons, as KeepBean_v2 items. */
    private JsonElement favorites(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        JsonArray list = new JsonArray();
        for (int courseId : BackendServer.of(server.followed, userId)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "course");
            item.add("data", content.listItem(content.course(courseId)));
            list.add(item);
        }
        for (int lessonId : BackendServer.of(server.collected, userId)) {
            JsonObject c = content.courseOfLesson(lessonId);
            JsonObject item = new JsonObject();
            item.addProperty("type", "lesson");
            item.add("data", content.lessonView(c, content.lesson(c, lessonId), userId));
            list.add(item);
        }
        return list;
    }

    private JsonElement invites(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        JsonArray list = new JsonArray();
        for (JsonObject invite : server.invitations) {
            if (invite.get("inviter").getAsInt() == userId) {
                list.add(invite);
            }
        }
        return list;
    }
}
