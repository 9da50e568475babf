/*
 * Part of the backend stand-in: the catalogue (meditation courses, sounds, sleep stories), each
 * answer built from seed.json and the user's own state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class Content {

    static final int MEDITATION = 1, SOUND = 3, SLEEP = 4;
    private final BackendServer server;

    Content(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET /api/sound/list", r -> page(r, courses(c -> type(c) == SOUND), this::listItem));
        server.route("GET /api/sleep/list", r -> page(r, courses(c -> type(c) == SLEEP), this::listItem));
        server.route("GET /api/sound/detail", r -> playable(r, SOUND));
        server.route("GET /api/sleep/detail", r -> playable(r, SLEEP));
        server.route("GET /api/course/detail", this::courseDetail);
        server.route("GET /api/course/listeners", this::listeners);
        server.route("GET /api/course/push", r -> related(r, 1));
        server.route("GET /api/course/inner", r -> related(r, r.intParam("page", 1)));
        server.route("GET /api/lesson/audio", this::lessonAudio);
        server.route("POST /api/favorite", this::favorite);
        server.route("GET /api/columns", r -> columns(r.intParam("type", 1)));
        server.route("GET /api/meditation/list", this::meditations);
        server.route("GET /api/search/popular", r -> popular());
        server.route("GET /api/search", this::search);
    }

    // ---- catalogue look-ups ----

    List<JsonObject> courses(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement c : server.seed.getAsJsonArray("courses")) {
            if (filter.test(c.getAsJsonObject())) {
                found.add(c.getAsJsonObject());
            }
        }
        return found;
    }

    static int type(JsonObject course) {
        return course.get("type").getAsInt();
    }

    JsonObject course(int id) {
        List<JsonObject> found = courses(c -> c.get("id").getAsInt() == id);
        if (found.isEmpty()) {
            throw new BackendServer.ApiError(404, "内容不存在");
        }
        return found.get(0);
    }

    /** The course that holds a lesson, or an error. */
    JsonObject courseOfLesson(int lessonId) {
        for (JsonObject c : courses(c -> true)) {
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                if (l.getAsJsonObject().get("id").getAsInt() == lessonId) {
                    return c;
                }
            }
        }
        throw new BackendServer.ApiError(404, "课程不存在");
    }

    JsonObject lesson(JsonObject course, int lessonId) {
        for (JsonElement l : course.getAsJsonArray("lessons")) {
            if (l.getAsJsonObject().get("id").getAsInt() == lessonId) {
                return l.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "课程不存在");
    }

    JsonObject teacher(int id) {
        for (JsonElement t : server.seed.getAsJsonArray("teachers")) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    static int firstTeacher(JsonObject course) {
        JsonArray ids = course.getAsJsonArray("teacher_ids");
        return ids.size() > 0 ? ids.get(0).getAsInt() : 0;
    }

    /** Items page (from 1) of size, as {"list": [...]}. */
    static <T> JsonObject page(BackendServer.Request r, List<T> all, java.util.function.Function<T, JsonObject> view) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("size", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(view.apply(all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", all.size());
        return data;
    }

    // ---- columns and search ----

    private JsonElement columns(int type) {
        JsonArray list = new JsonArray();
        for (JsonElement c : server.seed.getAsJsonArray("columns")) {
            if (c.getAsJsonObject().get("type").getAsInt() == type) {
                list.add(c);
            }
        }
        return list;
    }

    /** A column's meditation courses; column 0 holds them all. */
    private JsonElement meditations(BackendServer.Request r) {
        String column = String.valueOf(r.intParam("column_id", 0));
        return page(r, courses(c -> type(c) == MEDITATION
                && ("0".equals(column) || strings(c.getAsJsonArray("column_ids")).contains(column))), this::listItem);
    }

    /** The courses opened most from search, then the rest of the catalogue's meditations. */
    private JsonElement popular() {
        Map<Integer, Long> opened = new java.util.HashMap<>();
        for (JsonObject e : server.events) {
            if ("SearchClick".equals(e.get("event").getAsString())) {
                opened.merge(e.getAsJsonObject("params").get("CourseID").getAsInt(), 1L, Long::sum);
            }
        }
        List<JsonObject> all = courses(c -> type(c) != SOUND);
        all.sort((a, b) -> Long.compare(opened.getOrDefault(b.get("id").getAsInt(), 0L),
                opened.getOrDefault(a.get("id").getAsInt(), 0L)));
        JsonArray list = new JsonArray();
        all.stream().limit(8).forEach(c -> list.add(listItem(c)));
        return list;
    }

    private static final String[] TYPE_NAMES = {"", "冥想", "", "声音", "睡眠故事"};

    /** Courses whose title, description or tags hold the keyword, of one type or all (0). */
    private JsonElement search(BackendServer.Request r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
        int type = r.intParam("type", 0);
        if (keyword.isEmpty()) {
            throw new BackendServer.ApiError(400, "请输入搜索内容");
        }
        List<JsonObject> found = courses(c -> (type == 0 || type(c) == type)
                && (c.get("title").getAsString().contains(keyword) || c.get("desc").getAsString().contains(keyword)
                || strings(c.getAsJsonArray("detail_tags")).contains(keyword)));
        return page(r, found, c -> {
            JsonObject column = new JsonObject();
            column.addProperty("name", TYPE_NAMES[type(c)]);
            column.addProperty("type", type(c));
            column.addProperty("type_name", TYPE_NAMES[type(c)]);
            JsonArray columns = new JsonArray();
            columns.add(column);
            JsonObject item = new JsonObject();
            item.add("course", listItem(c));
            item.add("column", column);
            item.add("columns", columns);
            return item;
        });
    }

    // ---- views of a course ----

    /** BaseCourse, and the fields Sound, Sleep and Meditation add. */
    JsonObject listItem(JsonObject c) {
        JsonObject item = new JsonObject();
        item.addProperty("id", c.get("id").getAsInt());
        item.addProperty("column_id", c.getAsJsonArray("column_ids").get(0).getAsInt());
        for (String key : new String[]{"title", "desc", "img", "tag", "tag_color", "bg_color", "sub_tag"}) {
            item.add(key, c.get(key));
        }
        item.addProperty("teacher_id", firstTeacher(c));
        item.addProperty("is_show", 1);
        item.addProperty("level", c.get("level").getAsInt());
        item.addProperty("order_number", c.get("id").getAsInt());
        JsonObject lesson = c.getAsJsonArray("lessons").get(0).getAsJsonObject();
        item.add("audio_name", lesson.get("audio_name"));
        return item;
    }

    JsonObject lessonView(JsonObject c, JsonObject l, int userId) {
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", l.get("id").getAsInt());
        lesson.addProperty("course_id", c.get("id").getAsInt());
        for (String key : new String[]{"title", "use_level", "talker", "share_info", "experience_time", "audio_name"}) {
            lesson.add(key, l.get(key));
        }
        lesson.add("img", c.get("img"));
        lesson.addProperty("order_number", l.get("id").getAsInt());
        lesson.addProperty("study_finished",
                BackendServer.of(server.finished, userId).contains(l.get("id").getAsInt()) ? 1 : 2);
        return lesson;
    }

    static JsonObject audio(JsonObject l, JsonElement a) {
        JsonObject audio = a.getAsJsonObject().deepCopy();
        audio.addProperty("lesson_id", l.get("id").getAsInt());
        audio.addProperty("order_number", audio.get("id").getAsInt());
        return audio;
    }

    /** A sound's or a sleep story's detail: the course, its one lesson and its audio. */
    private JsonElement playable(BackendServer.Request r, int type) {
        JsonObject c = course(r.intParam("id", 0));
        if (type(c) != type) {
            throw new BackendServer.ApiError(404, "内容不存在");
        }
        JsonObject course = listItem(c);
        if (type == SOUND) {
            JsonObject desc = new JsonObject();
            desc.add("desc", c.get("desc"));
            desc.addProperty("detail_tags", String.join(",", strings(c.getAsJsonArray("detail_tags"))));
            course.add("desc", desc);
        } else {
            course.add("teacher", teacher(firstTeacher(c)));
        }
        JsonObject l = c.getAsJsonArray("lessons").get(0).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.add("course", course);
        data.add("lesson", lessonView(c, l, r.user == null ? 0 : BackendServer.id(r.user)));
        data.add("audio", audio(l, l.getAsJsonArray("audios").get(0)));
        return data;
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private JsonElement courseDetail(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        JsonObject c = course(r.intParam("id", 0));
        JsonObject course = listItem(c);
        course.add("column_ids", c.get("column_ids"));
        course.add("detail_tags", c.get("detail_tags"));
        course.add("skills", c.get("skills"));
        JsonArray teachers = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("teacher_ids")) {
            teachers.add(teacher(id.getAsInt()));
        }
        course.add("teachers", teachers);
        List<JsonObject> lessons = new ArrayList<>();
        c.getAsJsonArray("lessons").forEach(l -> lessons.add(l.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.addProperty("is_follow", BackendServer.of(server.followed, userId).contains(c.get("id").getAsInt()) ? 1 : 0);
        data.add("course", course);
        data.add("list", page(r, lessons, l -> lessonView(c, l, userId)).get("list"));
        return data;
    }

    /** How many people have played any lesson of the course. */
    private JsonElement listeners(BackendServer.Request r) {
        int courseId = course(r.intParam("id", 0)).get("id").getAsInt();
        Set<Integer> users = new java.util.HashSet<>();
        for (JsonObject play : server.plays) {
            if (courseOfLesson(play.get("lesson_id").getAsInt()).get("id").getAsInt() == courseId) {
                users.add(play.get("user_id").getAsInt());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", users.size());
        return data;
    }

    /** Other meditation courses that share a column with this one, a page at a time. */
    private JsonElement related(BackendServer.Request r, int page) {
        JsonObject c = course(r.intParam("id", 0));
        List<String> columns = strings(c.getAsJsonArray("column_ids"));
        List<JsonObject> others = courses(o -> type(o) == MEDITATION && o != c
                && strings(o.getAsJsonArray("column_ids")).stream().anyMatch(columns::contains));
        r.query.put("page", String.valueOf(page));
        return page(r, others, o -> {
            JsonObject item = listItem(o);
            item.add("column_ids", o.get("column_ids"));
            return item;
        });
    }

    private JsonElement lessonAudio(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        int lessonId = r.intParam("id", 0);
        JsonObject c = courseOfLesson(lessonId);
        JsonObject l = lesson(c, lessonId);
        JsonArray audios = new JsonArray();
        l.getAsJsonArray("audios").forEach(a -> audios.add(audio(l, a)));
        JsonObject data = new JsonObject();
        data.add("course", listItem(c));
        data.add("teacher", teacher(firstTeacher(c)));
        data.add("lesson", lessonView(c, l, userId));
        data.add("audios", audios);
        data.addProperty("is_follow", BackendServer.of(server.collected, userId).contains(lessonId) ? 1 : 0);
        return data;
    }

    /** Flips the follow of a course ("course_id") or the collect of a lesson ("lesson_id"). */
    private JsonElement favorite(BackendServer.Request r) {
        int userId = BackendServer.id(r.requireUser());
        Set<Integer> set;
        int id;
        if (r.param("course_id") != null) {
            id = course(r.intParam("course_id", 0)).get("id").getAsInt();
            set = BackendServer.of(server.followed, userId);
        } else if (r.param("lesson_id") != null) {
            id = r.intParam("lesson_id", 0);
            courseOfLesson(id);
            set = BackendServer.of(server.collected, userId);
        } else {
            throw new BackendServer.ApiError(400, "缺少参数");
        }
        boolean now = set.add(id) || !set.remove(id);
        JsonObject data = new JsonObject();
        data.addProperty("is_follow", now ? 1 : 0);
        return data;
    }

    /** Two seconds of a quiet tone as 8 kHz 8-bit mono WAV, pitched by the file's name. */
    static byte[] tone(String path) {
        int rate = 8000, samples = rate * 2;
        double pitch = 200 + Math.abs(path.hashCode() % 400);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        writeInt(out, rate);
        writeInt(out, rate);
        out.write(1);
        out.write(0);
        out.write(8);
        out.write(0);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (20 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
