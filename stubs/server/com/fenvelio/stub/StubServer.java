/*
 * Serves every request through handle(), under the server's lock: it records the request's
 * parameters, method and path for requests(), routes by path, and turns any exception into a 500
 * reply with success "0". The backend op goes to api(), which registers users by user_unique_id
 * and answers other ops only for a known user_id; tests can call api() directly, and users(),
 * words() and requests() hand back copies. start() reuses a live server on the port, else
 * interrupts any keeper thread named for that port before binding; interrupting the keeper, as
 * stop() does, stops the server.
 */
package com.fenvelio.stub;

// Stands in for the app's servers, which can't be had here: the backend (ConstantData.URL, "api"),
// the remote config (WebAPIService, "config"), the quiz API (APIService, "get_quiz_list" and
// "get_quetion") and the geo-IP service ("geoip"). Users, words and uploaded photos live in memory
// while it runs; the config, daily words, quizzes, country, logo and a new user's notification
// schedule are read from the files in the folder named by the system property stub.data (default
// "stubs/data").

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final int PORT = 18089;
    static final int PAGE_SIZE = 20;
    static final int DAILY_WORDS = 5;
    static final List<String> PROFILE = List.of("user_name", "user_email", "user_phone", "user_dob", "notification_time",
            "day_sun", "day_mon", "day_tue", "day_wed", "day_thu", "day_fri", "day_sat");
    static final List<String> DEVICE = List.of("device_token", "device_type", "device_details");
    static final Set<String> USER_OPS = Set.of("get_user", "update_user", "update_device_token", "add_word", "get_words",
            "get_push_words", "delete_word", "delete_word_notified", "get_daily_words");

    private static StubServer running;

    public final int port;
    public final File data = new File(System.getProperty("stub.data", "stubs/data"));
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Thread keeper;

    private final Map<String, JsonElement> config = new LinkedHashMap<>();
    private String country;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> words = new HashMap<>();
    private final Map<Integer, List<JsonObject>> pushed = new HashMap<>();
    private final Set<String> pushedDays = new HashSet<>();
    private final Map<Integer, byte[]> photos = new HashMap<>();
    private final Map<String, Integer> quizTurns = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int lastUserId, lastWordId, lastMsgId;

    public StubServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        // Holds the server: interrupting it stops the server, also from a copy of this class in
        // another class loader (start() looks for it by name).
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                server.stop(0);
            }
        }, "stub-server-" + port);
        keeper.setDaemon(true);
        keeper.start();
    }

    /** The running server on 127.0.0.1:18089, started on first use. */
    public static StubServer start() {
        return start(PORT);
    }

    public static synchronized StubServer start(int port) {
        // a copy of this class in another test sandbox may have taken the port over meanwhile
        if (running != null && running.port == port && running.keeper.isAlive()) return running;
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("stub-server-" + port)) {
                    t.interrupt();
                    t.join();
                }
            }
            running = new StubServer(port);
            return running;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stub server on " + s.url() + " with data from " + s.data.getAbsolutePath());
        s.keeper.join();
    }

    public void stop() throws InterruptedException {
        keeper.interrupt();
        keeper.join();
        synchronized (StubServer.class) {
            if (running == this) running = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ---- test hooks ----

    /** Forgets users, words, photos, config and country overrides, quiz turns and requests. */
    public synchronized void reset() {
        config.clear();
        country = null;
        users.clear();
        words.clear();
        pushed.clear();
        pushedDays.clear();
        photos.clear();
        quizTurns.clear();
        requests.clear();
        lastUserId = lastWordId = lastMsgId = 0;
    }

    /** Overrides one key of config.json until reset(). */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, gson.toJsonTree(value));
    }

    /** Overrides geoip.json's country until reset(). */
    public synchronized void setCountry(String code) {
        country = code;
    }

    public synchronized Map<Integer, JsonObject> users() {
        Map<Integer, JsonObject> copy = new LinkedHashMap<>();
        users.forEach((id, u) -> copy.put(id, u.deepCopy()));
        return copy;
    }

    /** The user's words, newest first. */
    public synchronized List<JsonObject> words(int userId) {
        return copy(wordsOf(userId));
    }

    public synchronized byte[] photo(int userId) {
        return photos.get(userId);
    }

    /** Every request so far: its parameters plus "method" and "path". */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    /** Answers a backend call ("op" and its parameters) as POST /api does. */
    public synchronized JsonObject api(Map<String, String> p) {
        return api(p, Collections.emptyMap());
    }

    /** The words get_daily_words serves on the given day: DAILY_WORDS in a row of words.json, moving on each day. */
    public synchronized JsonArray dailyWords(LocalDate day) throws IOException {
        JsonArray all = read("words.json").getAsJsonArray();
        JsonArray today = new JsonArray();
        for (int i = 0; i < Math.min(DAILY_WORDS, all.size()); i++) {
            JsonObject w = all.get((int) ((day.toEpochDay() * DAILY_WORDS + i) % all.size())).getAsJsonObject().deepCopy();
            w.addProperty("date_display", day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
            today.add(w);
        }
        return today;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> p = params(ex, files);
            Map<String, String> record = new LinkedHashMap<>(p);
            record.put("method", ex.getRequestMethod());
            record.put("path", path);
            requests.add(record);
            if (path.equals("/config")) {
                JsonObject c = read("config.json").getAsJsonObject();
                config.forEach(c::add);
                json(ex, 200, c);
            } else if (path.equals("/geoip")) {
                JsonObject g = read("geoip.json").getAsJsonObject();
                if (country != null) g.addProperty("country", country);
                json(ex, 200, g);
            } else if (path.equals("/logo.png")) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(data, "logo.png").toPath()));
            } else if (path.equals("/api")) {
                json(ex, 200, api(p, files));
            } else if (path.equals("/get_quiz_list")) {
                json(ex, 200, quizList());
            } else if (path.equals("/get_quetion")) {
                json(ex, 200, question(p.get("quiz_category_id")));
            } else if (path.matches("/photos/\\d+\\.jpg") && photos.containsKey(number(path.replaceAll("\\D", "")))) {
                send(ex, 200, "image/jpeg", photos.get(number(path.replaceAll("\\D", ""))));
            } else {
                json(ex, 404, reply("0", "Not found: " + path));
            }
        } catch (Exception e) {
            json(ex, 500, reply("0", e.toString()));
        }
    }

    /** Query string, then the urlencoded or multipart body; file parts go to files. */
    private Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
                if (!m.find()) continue;
                String value = part.substring(headEnd + 4);
                byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(ISO_8859_1);
                if (part.substring(0, headEnd).contains("filename=")) files.put(m.group(1), bytes);
                else p.put(m.group(1), new String(bytes, UTF_8));
            }
        } else {
            form(new String(body, UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(o).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), UTF_8));
    }

    // ---- backend ----

    private JsonObject api(Map<String, String> p, Map<String, byte[]> files) {
        String op = p.getOrDefault("op", "");
        if (op.equals("register_user")) return register(p);
        if (!USER_OPS.contains(op)) return reply("0", "Unknown operation: " + op);
        int id = number(p.get("user_id"));
        JsonObject user = users.get(id);
        if (user == null) return reply("0", "User not found");
        switch (op) {
            case "get_user":
                return dictionary(reply("1", "User details"), user.deepCopy());
            case "update_user":
                copy(p, PROFILE, user);
                copy(p, DEVICE, user);
                if (files.containsKey("user_photo")) {
                    photos.put(id, files.get("user_photo"));
                    user.addProperty("user_photo", url() + "photos/" + id + ".jpg");
                }
                return dictionary(reply("1", "Profile updated successfully"), user.deepCopy());
            case "update_device_token":
                copy(p, DEVICE, user);
                return reply("1", "Device token updated");
            case "add_word":
                if (p.getOrDefault("word_title", "").trim().isEmpty()) return reply("0", "Please enter any word.");
                JsonObject word = new JsonObject();
                word.addProperty("word_id", String.valueOf(++lastWordId));
                word.addProperty("word_title", p.get("word_title"));
                word.addProperty("added_on", p.getOrDefault("added_on", ""));
                word.addProperty("is_valid", p.getOrDefault("is_valid", "1"));
                wordsOf(id).add(0, word);
                return reply("1", "Word added successfully");
            case "get_words":
                return page(wordsOf(id), p.get("page"));
            case "get_push_words":
                return page(pushedOf(id), p.get("page"));
            case "delete_word":
                return remove(wordsOf(id), "word_id", p.get("word_id"), "Word deleted successfully");
            case "delete_word_notified":
                return remove(pushedOf(id), "msg_id", p.get("msg_id"), "Notification deleted successfully");
            default:
                return daily(id);
        }
    }

    /**
     * One user per user_unique_id: a second registration answers the same user. A new user's
     * notification time and days come from user.json.
     */
    private JsonObject register(Map<String, String> p) {
        String unique = p.getOrDefault("user_unique_id", "");
        if (unique.isEmpty()) return reply("0", "user_unique_id is required");
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (u.get("user_unique_id").getAsString().equals(unique)) user = u;
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", String.valueOf(++lastUserId));
            user.addProperty("user_unique_id", unique);
            JsonObject seed;
            try {
                seed = read("user.json").getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String key : PROFILE) user.addProperty(key, seed.has(key) ? seed.get(key).getAsString() : "");
            user.addProperty("user_photo", "");
            users.put(lastUserId, user);
        }
        copy(p, DEVICE, user);
        return dictionary(reply("1", "User registered successfully"), user.deepCopy());
    }

    /** Today's words; the first call of a day also keeps them as the user's pushed words. */
    private JsonObject daily(int id) {
        JsonArray today;
        try {
            today = dailyWords(LocalDate.now());
        } catch (IOException e) {
            return reply("0", "No words today");
        }
        if (today.size() == 0) return reply("0", "No words today");
        if (pushedDays.add(id + " " + LocalDate.now())) {
            for (JsonElement w : today) {
                JsonObject msg = w.getAsJsonObject().deepCopy();
                msg.addProperty("msg_id", String.valueOf(++lastMsgId));
                pushedOf(id).add(0, msg);
            }
        }
        JsonObject r = reply("1", "Daily words");
        r.add("dictionary", today);
        return r;
    }

    /** Page 1 is the newest PAGE_SIZE entries; a page past the end is empty. */
    private JsonObject page(List<JsonObject> list, String page) {
        int from = (Math.max(number(page), 1) - 1) * PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, list.size()); i++) rows.add(list.get(i).deepCopy());
        JsonObject r = reply("1", rows.size() == 0 ? "No Records Found" : "Records found");
        r.add("dictionary", rows);
        return r;
    }

    private JsonObject remove(List<JsonObject> list, String key, String value, String message) {
        return list.removeIf(o -> o.get(key).getAsString().equals(value)) ? reply("1", message) : reply("0", "Record not found");
    }

    // ---- quiz ----

    private JsonObject quizList() throws IOException {
        JsonArray rows = new JsonArray();
        for (JsonElement e : read("quiz.json").getAsJsonArray()) {
            JsonObject row = new JsonObject();
            row.add("quiz_category_id", e.getAsJsonObject().get("quiz_category_id"));
            row.add("quiz_category_name", e.getAsJsonObject().get("quiz_category_name"));
            rows.add(row);
        }
        JsonObject r = reply("1", "Quiz list");
        r.add("data", rows);
        return r;
    }

    /** The category's questions in turn, one a call; options "A. text", a missing one "E. null". */
    private JsonObject question(String category) throws IOException {
        for (JsonElement e : read("quiz.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonArray questions = c.getAsJsonArray("questions");
            if (!c.get("quiz_category_id").getAsString().equals(category) || questions.size() == 0) continue;
            int turn = quizTurns.merge(category, 1, Integer::sum) - 1;
            JsonObject q = questions.get(turn % questions.size()).getAsJsonObject();
            JsonArray options = q.getAsJsonArray("answers");
            JsonObject answer = new JsonObject();
            for (int i = 0; i < 5; i++) {
                String letter = "ABCDE".substring(i, i + 1);
                boolean given = i < options.size() && !options.get(i).isJsonNull();
                answer.addProperty(letter, letter + ". " + (given ? options.get(i).getAsString() : "null"));
            }
            JsonObject d = new JsonObject();
            d.add("question_title", q.get("question_title"));
            d.add("right_answer", q.get("right_answer"));
            d.add("answer", answer);
            JsonObject r = reply("1", "Question");
            r.add("data", d);
            return r;
        }
        return reply("0", "Quiz category not found");
    }

    // ---- helpers ----

    private static JsonObject reply(String success, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject dictionary(JsonObject r, JsonObject d) {
        r.add("dictionary", d);
        return r;
    }

    private static void copy(Map<String, String> p, List<String> keys, JsonObject to) {
        for (String key : keys) {
            if (p.containsKey(key)) to.addProperty(key, p.get(key));
        }
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : list) copy.add(o.deepCopy());
        return copy;
    }

    private List<JsonObject> wordsOf(int userId) {
        return words.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private List<JsonObject> pushedOf(int userId) {
        return pushed.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
