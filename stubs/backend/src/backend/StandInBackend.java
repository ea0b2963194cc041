/*
 * Stand-in for the app's PHP backend, which we do not have. A plain JDK HTTP server on 127.0.0.1
 * that answers every endpoint the app calls under /iasbuzzadminnew/index.php/andapp/<name> and
 * serves files under the upload paths. Its data lives in memory, loaded at start from a JSON data file
 * (stubs/backend/data.json by default); every answer is computed from that data and the request,
 * and the writes the app sends change it. Files are served from the "files" folder beside the
 * data file; uploaded answer photos are kept in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInBackend {

    private static final String API = "/iasbuzzadminnew/index.php/andapp/";
    private static final String[] FILE_PATHS = {"/iasbuzzadminnew/uploads/",
            "/answerwriting/uploads/useranswers/", "/answerwriting/uploads/sounds/"};
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);
    /** String fields of a news item; a row that leaves one out answers it as "". */
    private static final String[] NEWS_KEYS = {"news_id", "news_type", "news_title", "category", "news_file",
            "news_content", "news_tags", "news_image", "video_url_id", "source_link", "ad_url", "ad_start_date",
            "ad_end_date", "correct_option", "mcq_description", "views", "bg_img", "bg_color", "news_added_on",
            "credits", "bottom_credits", "c_font", "c_fontname", "title_color", "likecount"};

    /** Marks and ratings of an answer; an answer not yet evaluated answers them as "0". */
    private static final String[] ANSWER_MARKS = {"marks", "facts", "analysis", "application", "flow", "vocabulary",
            "relevancy"};

    private JsonObject data;
    private Path files;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;

    private StandInBackend(Path dataFile, int port) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Loads the data file and listens on 127.0.0.1 at the port (0 = any free one). */
    public static StandInBackend start(Path dataFile, int port) throws IOException {
        return new StandInBackend(dataFile, port);
    }

    /** Replaces all the data with the data file's, as at start. */
    public synchronized void load(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (String key : new String[]{"votes", "likes", "push_tokens", "reports", "comments", "messages"}) {
            if (!data.has(key)) data.add(key, new JsonArray());
        }
        if (!data.has("otps")) data.add("otps", new JsonObject());
        files = dataFile.toAbsolutePath().getParent().resolve("files");
        uploads.clear();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server root, under which the app's paths live: "http://127.0.0.1:PORT/". */
    public String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** A copy of all the data as it stands now (users, news, votes, likes, answers, comments, ...). */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    /** The last one-time code texted to the number, or null. */
    public synchronized String lastOtp(String mobile) {
        JsonElement otp = data.getAsJsonObject("otps").get(mobile);
        return otp == null ? null : otp.getAsString();
    }

    public static void main(String[] args) throws IOException {
        Path dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/backend/data.json");
        StandInBackend backend = start(dataFile, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(backend.root());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(API)) {
                String name = path.substring(API.length());
                JsonObject answer;
                try {
                    synchronized (this) {
                        answer = name.equals("upload_image")
                                ? upload(ex.getRequestHeaders().getFirst("Content-Type"), body)
                                : call(name, params(body));
                    }
                } catch (RuntimeException e) {
                    send(ex, 400, fail(String.valueOf(e.getMessage())));
                    return;
                }
                if (answer == null) {
                    send(ex, 404, fail("no such endpoint: " + name));
                } else {
                    send(ex, 200, answer);
                }
                return;
            }
            byte[] file = file(path);
            if (file == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png"
                        : path.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
            }
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private synchronized byte[] file(String path) throws IOException {
        for (String prefix : FILE_PATHS) {
            if (!path.startsWith(prefix)) continue;
            String name = path.substring(prefix.length());
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
            if (prefix.contains("useranswers") && uploads.containsKey(name)) return uploads.get(name);
            Path f = files.resolve(name);
            return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        }
        return null;
    }

    /** The request's params as strings; an absent param is simply missing. */
    private static Map<String, String> params(byte[] body) {
        Map<String, String> p = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return p;
        JsonObject sr = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("service_request");
        JsonObject params = sr == null ? null : sr.getAsJsonObject("params");
        if (params == null) return p;
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (e.getValue().isJsonNull()) continue;
            p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return p;
    }

    // ---- endpoints ----

    private JsonObject call(String name, Map<String, String> p) {
        String uid = p.getOrDefault("user_id", "");
        switch (name) {
            case "otprequest": {
                if (p("otp", p).isEmpty() || p("mobileno", p).isEmpty()) return fail("otp and mobileno needed");
                data.getAsJsonObject("otps").addProperty(p("mobileno", p), p("otp", p));
                return ok();
            }
            case "register_user": {
                String mobile = p("phoneno", p);
                if (mobile.isEmpty()) return fail("phoneno needed");
                JsonObject user = find("users", "mobile", mobile);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("user_id", nextId("users", "user_id"));
                    setName(user, p("fullname", p));
                    user.addProperty("email", p("email", p));
                    user.addProperty("mobile", mobile);
                    user.addProperty("location", "");
                    user.addProperty("profile_pic", "");
                    arr("users").add(user);
                }
                return ok("user_id", s(user, "user_id"));
            }
            case "add_notiidnew": {
                JsonObject token = find("push_tokens", "noti_id", p("noti_id", p));
                if (token == null) {
                    token = new JsonObject();
                    token.addProperty("noti_id", p("noti_id", p));
                    arr("push_tokens").add(token);
                }
                token.addProperty("user_id", uid);
                return ok();
            }
            case "categories":
                return ok("category", arr("categories").deepCopy());
            case "get_months": {
                Map<String, String> months = new LinkedHashMap<>();
                for (JsonObject n : newest(list("news"), "news_added_on", "news_id")) {
                    if (!month(n).isEmpty()) months.put(s(n, "news_added_on").substring(0, 7), month(n));
                }
                JsonArray out = new JsonArray();
                for (Map.Entry<String, String> m : months.entrySet()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("category_id", m.getKey());
                    c.addProperty("category_name", m.getValue());
                    out.add(c);
                }
                return ok("category", out);
            }
            case "all_news":
                return newsPage(p, n -> true, true);
            case "get_cards":
                return newsPage(p, n -> s(n, "news_type").equals("cards"), true);
            case "cat_news":
                return newsPage(p, n -> s(n, "category").equals(p("cat_id", p)), false);
            case "month_news":
                return newsPage(p, n -> month(n).equalsIgnoreCase(p("month_name", p).trim()), false);
            case "search_news": {
                String text = p("stext", p).toLowerCase(Locale.ROOT);
                return newsPage(p, n -> (s(n, "news_title") + "\n" + s(n, "news_content"))
                        .toLowerCase(Locale.ROOT).contains(text), false);
            }
            case "news_bydate":
                return newsPage(p, n -> s(n, "news_added_on").startsWith(p("bydate", p))
                        && !p("bydate", p).isEmpty(), false);
            case "post_vote": {
                JsonObject news = find("news", "news_id", p("post_id", p));
                JsonObject option = news == null ? null : find(news.getAsJsonArray("mcq_options"), "option_id", p("mcq_option", p));
                if (option == null || find("users", "user_id", uid) == null) return fail("no such poll, option or user");
                for (JsonObject v : list("votes")) {
                    if (s(v, "post_id").equals(s(news, "news_id")) && s(v, "user_id").equals(uid)) return fail("already voted");
                }
                option.addProperty("mcqcount", String.valueOf(num(s(option, "mcqcount")) + 1));
                JsonObject vote = new JsonObject();
                vote.addProperty("post_id", s(news, "news_id"));
                vote.addProperty("mcq_option", s(option, "option_id"));
                vote.addProperty("user_id", uid);
                arr("votes").add(vote);
                return ok();
            }
            case "like_news": {
                JsonObject news = find("news", "news_id", p("news_id", p));
                if (news == null) return fail("no such news");
                news.addProperty("likecount", String.valueOf(num(s(news, "likecount")) + 1));
                if (!liked(s(news, "news_id"), uid)) {
                    JsonObject like = new JsonObject();
                    like.addProperty("news_id", s(news, "news_id"));
                    like.addProperty("user_id", uid);
                    arr("likes").add(like);
                }
                return ok();
            }
            case "monthlypdf":
            case "iybpdf":
                return ok("monthlypdf", toArray(newest(list(name), "added_on", "pdf_id")));
            case "questions":
            case "solvequestions": {
                String text = p("search_q", p).toLowerCase(Locale.ROOT);
                String date = day(p("input_date", p));
                String cat = p("cat_id", p);
                String catKey = name.equals("questions") ? "category_id" : "cat_id";
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject q : newest(list(name), "q_added_on", "question_id")) {
                    if (s(q, "ques_title").toLowerCase(Locale.ROOT).contains(text)
                            && (date.isEmpty() || day(s(q, "q_added_on")).equals(date))
                            && (cat.isEmpty() || s(q, catKey).equals(cat))) {
                        out.add(name.equals("questions") ? question(q) : solved(q));
                    }
                }
                return ok("questions", toArray(page(out, p)));
            }
            case "qacategories":
                return ok("cat", arr("qacategories").deepCopy());
            case "solveqacategories":
                return ok("cat", arr("solvecategories").deepCopy());
            case "qadates": {
                Set<String> days = new LinkedHashSet<>();
                for (JsonObject q : newest(list("questions"), "q_added_on", "question_id")) days.add(day(s(q, "q_added_on")));
                JsonArray out = new JsonArray();
                for (String d : days) {
                    JsonObject o = new JsonObject();
                    o.addProperty("q_added_on", d);
                    out.add(o);
                }
                return ok("mydates", out);
            }
            case "singlequestion": {
                JsonObject q = find("questions", "question_id", p("q_id", p));
                return q == null ? fail("no such question") : ok("question", question(q));
            }
            case "answers":
            case "myanswers": {
                String key = name.equals("answers") ? "qus_id" : "user_id";
                String value = p(name.equals("answers") ? "ques_id" : "user_id", p);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : newest(list("answers"), "ans_added_on", "ans_id")) {
                    if (s(a, key).equals(value)) out.add(a);
                }
                JsonArray views = new JsonArray();
                for (JsonObject a : page(out, p)) views.add(answer(a));
                return ok("answers", views);
            }
            case "save_answer":
            case "save_answer_image": {
                if (find("questions", "question_id", p("qus_id", p)) == null || find("users", "user_id", uid) == null) {
                    return fail("no such question or user");
                }
                JsonObject a = new JsonObject();
                a.addProperty("ans_id", nextId("answers", "ans_id"));
                a.addProperty("qus_id", p("qus_id", p));
                a.addProperty("user_id", uid);
                boolean photo = name.equals("save_answer_image");
                if (photo) {
                    JsonArray images = JsonParser.parseString(p.getOrDefault("ans_images", "[]")).getAsJsonArray();
                    if (images.size() == 0) return fail("no images");
                    a.add("ans_upload", images);
                }
                for (String k : new String[]{"ans_intro", "answer", "ans_conclusion"}) a.addProperty(k, photo ? "" : p(k, p));
                a.addProperty("time_taken", p("time_taken", p));
                a.addProperty("is_evaluated", "0");
                a.addProperty("ans_added_on", LocalDateTime.now().format(STAMP));
                arr("answers").add(a);
                return ok("ans_id", s(a, "ans_id"));
            }
            case "get_comments": {
                JsonArray out = new JsonArray();
                for (JsonObject c : page(comments(p("ans_id", p)), p)) out.add(comment(c));
                return ok("comments", out);
            }
            case "add_comment": {
                if (find("answers", "ans_id", p("ansid", p)) == null || find("users", "user_id", uid) == null
                        || p("anstext", p).trim().isEmpty()) {
                    return fail("no such answer or user, or no text");
                }
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", nextId("comments", "comment_id"));
                c.addProperty("ans_id", p("ansid", p));
                c.addProperty("user_id", uid);
                c.addProperty("comment_text", p("anstext", p));
                c.addProperty("added_on", LocalDateTime.now(ZoneOffset.UTC).format(STAMP));
                arr("comments").add(c);
                return ok("comment_id", s(c, "comment_id"));
            }
            case "delete_comment": {
                JsonObject c = find("comments", "comment_id", p("comment_id", p));
                if (c == null || uid.isEmpty() || !s(c, "user_id").equals(uid)) return fail("not your comment");
                arr("comments").remove(c);
                return ok();
            }
            case "report_post": {
                if (find("users", "user_id", uid) == null || p("ref_id", p).isEmpty()) return fail("no such user or post");
                JsonObject r = new JsonObject();
                r.addProperty("report_id", nextId("reports", "report_id"));
                for (String k : new String[]{"user_id", "reason", "details", "report_type", "ref_id"}) r.addProperty(k, p(k, p));
                arr("reports").add(r);
                return ok();
            }
            case "messagehistory": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : newest(list("messages"), null, "msg_id")) {
                    if (s(m, "user_id").equals(uid)) out.add(m);
                }
                return ok("messages", toArray(page(out, p)));
            }
            case "save_message": {
                if (find("users", "user_id", uid) == null || p("msg_text", p).trim().isEmpty()) return fail("no such user or no text");
                JsonObject m = new JsonObject();
                m.addProperty("msg_id", nextId("messages", "msg_id"));
                m.addProperty("user_id", uid);
                m.addProperty("sender_id", uid);
                m.addProperty("msg_text", p("msg_text", p));
                arr("messages").add(m);
                return ok();
            }
            case "edit_user_profile": {
                JsonObject user = find("users", "user_id", uid);
                if (user == null) return fail("User not found.");
                setName(user, p("full_name", p));
                user.addProperty("email", p("email", p));
                user.addProperty("mobile", p("mobile", p));
                user.addProperty("location", p("city", p));
                if (!p("password", p).isEmpty()) user.addProperty("password", p("password", p));
                return ok();
            }
            case "get_user": {
                JsonObject user = find("users", "user_id", uid);
                if (user == null) return fail("User not found.");
                JsonObject out = new JsonObject();
                for (String k : new String[]{"user_id", "firstname", "lastname", "email", "mobile", "location", "profile_pic"}) {
                    out.addProperty(k, s(user, k));
                }
                return ok("user", out);
            }
            default:
                return null;
        }
    }

    /** One page of news matching the filter; a notified news_id goes first on page 1 when pinned. */
    private JsonObject newsPage(Map<String, String> p, Predicate<JsonObject> filter, boolean pin) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : newest(list("news"), "news_added_on", "news_id")) {
            if (filter.test(n)) all.add(n);
        }
        List<JsonObject> page = new ArrayList<>(page(all, p));
        for (JsonObject n : all) {
            if (pin && pageNo(p) == 1 && !p("news_id", p).isEmpty() && s(n, "news_id").equals(p("news_id", p))) {
                page.remove(n);
                page.add(0, n);
            }
        }
        JsonArray out = new JsonArray();
        String uid = p("user_id", p);
        for (JsonObject n : page) {
            JsonObject o = n.deepCopy();
            for (String k : NEWS_KEYS) if (!o.has(k)) o.addProperty(k, k.equals("likecount") || k.equals("views") ? "0" : "");
            JsonArray options = o.has("mcq_options") ? o.getAsJsonArray("mcq_options") : new JsonArray();
            o.add("mcq_options", options);
            int correct = num(s(o, "correct_option"));
            o.addProperty("correctans_text", correct >= 1 && correct <= options.size()
                    ? s(options.get(correct - 1).getAsJsonObject(), "option_title") : "");
            o.addProperty("is_liked", liked(s(n, "news_id"), uid) ? "1" : "0");
            o.addProperty("is_voted", "0");
            for (JsonObject v : list("votes")) {
                JsonObject option = find(options, "option_id", s(v, "mcq_option"));
                if (s(v, "post_id").equals(s(n, "news_id")) && s(v, "user_id").equals(uid) && option != null) {
                    o.addProperty("is_voted", "1");
                    JsonObject my = new JsonObject();
                    my.addProperty("mcq_option", s(v, "mcq_option"));
                    my.addProperty("user_id", uid);
                    my.addProperty("option_title", s(option, "option_title"));
                    o.add("my_ans", my);
                }
            }
            out.add(o);
        }
        return ok("news", out);
    }

    private JsonObject question(JsonObject q) {
        JsonObject o = q.deepCopy();
        JsonObject cat = find("qacategories", "category_id", s(q, "category_id"));
        o.addProperty("category_name", cat == null ? "" : s(cat, "category_name"));
        o.addProperty("cat_id", s(q, "category_id"));
        o.addProperty("added_on", s(q, "q_added_on"));
        int count = 0;
        for (JsonObject a : list("answers")) if (s(a, "qus_id").equals(s(q, "question_id"))) count++;
        o.addProperty("totalans", String.valueOf(count));
        return o;
    }

    /** A solved question's cat_id is its topic; its category is the one holding that topic. */
    private JsonObject solved(JsonObject q) {
        JsonObject o = q.deepCopy();
        o.addProperty("added_on", s(q, "q_added_on"));
        for (JsonObject cat : list("solvecategories")) {
            if (find(cat.getAsJsonArray("topics"), "sub_cat_id", s(q, "cat_id")) != null) {
                o.addProperty("category_id", s(cat, "category_id"));
                o.addProperty("category_name", s(cat, "category_name"));
            }
        }
        return o;
    }

    private JsonObject answer(JsonObject a) {
        JsonObject o = a.deepCopy();
        for (String k : ANSWER_MARKS) if (!o.has(k)) o.addProperty(k, "0");
        for (String k : new String[]{"remarks", "audiofile"}) if (!o.has(k)) o.addProperty(k, "");
        JsonObject user = find("users", "user_id", s(a, "user_id"));
        o.addProperty("firstname", user == null ? "" : s(user, "firstname"));
        o.addProperty("profile_pic", user == null ? "" : s(user, "profile_pic"));
        JsonObject q = find("questions", "question_id", s(a, "qus_id"));
        if (q != null) {
            JsonObject view = question(q);
            for (String k : new String[]{"question_id", "ques_title", "total_marks", "cat_id", "category_id", "category_name"}) {
                o.addProperty(k, s(view, k));
            }
        }
        List<JsonObject> comments = comments(s(a, "ans_id"));
        o.addProperty("total_comments", String.valueOf(comments.size()));
        JsonArray preview = new JsonArray();
        for (JsonObject c : comments.subList(0, Math.min(2, comments.size()))) preview.add(comment(c));
        o.add("comments", preview);
        return o;
    }

    private List<JsonObject> comments(String ansId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newest(list("comments"), "added_on", "comment_id")) {
            if (s(c, "ans_id").equals(ansId)) out.add(c);
        }
        return out;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject user = find("users", "user_id", s(c, "user_id"));
        for (String k : new String[]{"firstname", "lastname", "profile_pic"}) o.addProperty(k, user == null ? "" : s(user, k));
        return o;
    }

    /** Takes the part "filedata" of a multipart/form-data body and keeps it as an answer photo. */
    private JsonObject upload(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return fail("not multipart/form-data");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"filedata\"")) continue;
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            String original = f.find() ? f.group(1).replaceAll("[^A-Za-z0-9._-]", "_") : "photo.jpg";
            String name = "upload" + (uploads.size() + 1) + "_" + original;
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            return ok("filename", name);
        }
        return fail("no part filedata");
    }

    // ---- helpers ----

    private static String p(String key, Map<String, String> p) {
        return p.getOrDefault(key, "");
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String month(JsonObject news) {
        String d = day(s(news, "news_added_on"));
        return d.length() == 10 ? LocalDate.parse(d).format(MONTH) : "";
    }

    private static String day(String stamp) {
        return stamp.trim().length() >= 10 ? stamp.trim().substring(0, 10) : stamp.trim();
    }

    private static void setName(JsonObject user, String full) {
        String[] parts = full.trim().split("\\s+", 2);
        user.addProperty("firstname", parts[0]);
        user.addProperty("lastname", parts.length > 1 ? parts[1] : "");
    }

    private boolean liked(String newsId, String uid) {
        for (JsonObject l : list("likes")) {
            if (s(l, "news_id").equals(newsId) && s(l, "user_id").equals(uid)) return true;
        }
        return false;
    }

    private JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (data.has(key)) for (JsonElement e : arr(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        return data.has(key) ? find(arr(key), field, value) : null;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        if (array == null || value == null || value.isEmpty()) return null;
        for (JsonElement e : array) {
            if (s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private String nextId(String key, String field) {
        int max = 0;
        for (JsonObject o : list(key)) max = Math.max(max, num(s(o, field)));
        return String.valueOf(max + 1);
    }

    /** Newest first: by the date text (none when dateKey is null), then by the numeric id. */
    private static List<JsonObject> newest(List<JsonObject> items, String dateKey, String idKey) {
        items.sort(Comparator.comparing((JsonObject o) -> dateKey == null ? "" : s(o, dateKey))
                .thenComparingInt(o -> num(s(o, idKey))).reversed());
        return items;
    }

    private static int pageNo(Map<String, String> p) {
        return Math.max(1, num(p.getOrDefault("page", "1")));
    }

    private static List<JsonObject> page(List<JsonObject> items, Map<String, String> p) {
        int from = (pageNo(p) - 1) * PAGE_SIZE;
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o.deepCopy());
        return out;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        return o;
    }

    private static JsonObject ok(String key, String value) {
        JsonObject o = ok();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("response_message_en", message);
        return o;
    }
}
