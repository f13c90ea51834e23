/*
 * Stand-in for the app's backend: a plain stand-in, not the real server. It answers each request
 * from JSON files in a data folder (picked by the `action` field or the last path segment), serves
 * the other files of that folder as they are, checks logins against the folder's users.json, sends
 * the `token` header the native stand-in (stubs/native-lib) accepts, and logs every request.
 * Plain JDK 17 (com.sun.net.httpserver); see stubs/server/README.md.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    /** One request as the server saw it (action is "" when the request had none). */
    public static final class Req {
        public final String method, path, action;
        public final Map<String, String> fields;

        Req(String method, String path, String action, Map<String, String> fields) { this.method = method; this.path = path; this.action = action; this.fields = fields; }
    }

    private final File dir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
    private final List<Req> requests = new ArrayList<>();
    private final Map<String, String> puts = new ConcurrentHashMap<>();
    private List<Object> users; // users.json (or put("users", ...)) as parsed, passwords changed in memory

    private StubServer(File dataDir, int port) throws IOException {
        dir = dataDir.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(File dataDir, int port) {
        try { return new StubServer(dataDir, port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    public List<Req> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** Answer for a data file name without ".json" ("classlogin", "verify_resend_code@code=1234"; "users" replaces users.json); null removes it. */
    public synchronized void put(String key, String json) {
        if (json == null) puts.remove(key); else puts.put(key, json);
        if (key.equals("users")) users = null;
    }

    /** native-lib's encKey: 64-bit FNV-1a over the UTF-8 bytes (offset and prime as native-lib.c), 16 hex digits. */
    public static String encKey(String s) {
        long h = 0xcbf29ce484222325L;
        for (byte b : s.getBytes(UTF_8)) { h ^= (b & 0xff); h *= 1099511628211L; }
        return String.format("%016x", h);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> f = new LinkedHashMap<>();
            form(f, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ct.startsWith("multipart/form-data")) multipart(f, new String(body, ISO_8859_1), ct);
            else if (body.length > 0 && !ct.contains("json")) form(f, new String(body, UTF_8));
            String action = f.getOrDefault("action", "");
            synchronized (requests) { requests.add(new Req(ex.getRequestMethod(), path, action, Collections.unmodifiableMap(f))); }
            StringJoiner shown = new StringJoiner(", ", "{", "}");
            f.forEach((k, v) -> shown.add(k + "=" + (v.length() > 120 ? v.substring(0, 120) + "..." : v)));
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " action=" + action
                    + " fields=" + shown.toString().replace("\r", "\\r").replace("\n", "\\n"));
            String token = encKey(f.getOrDefault("beta_id", ""));
            File file = new File(dir, path).getCanonicalFile();
            if (file.toPath().startsWith(dir.toPath()) && file.isFile() && !file.getName().endsWith(".json")) {
                send(ex, TYPES.getOrDefault(file.getName().replaceAll(".*\\.", "").toLowerCase(), "application/octet-stream"), Files.readAllBytes(file.toPath()), token);
                return;
            }
            String key = !action.isEmpty() ? action : path.replaceAll("/+$", "").replaceAll(".*/", "").trim();
            String ans = analysis(key, f, attempts(key, f, leave(key, f, answer(key, f))));
            if (ans == null) {
                System.out.println("[stub] no data for " + key);
                ans = "{\"success\":0,\"message\":\"No stand-in data for " + key + "\"}";
            }
            ans = ans.replace("{base}", base());
            Object o = ans.contains("\"_token\"") ? Json.parse(ans) : null;
            if (o instanceof Obj && ((Obj) o).containsKey("_token")) {
                token = String.valueOf(((Obj) o).get("_token"));
                ans = dropMember(ans, ((Obj) o).spans.get("_token"));
            }
            send(ex, "application/json; charset=utf-8", ans.getBytes(UTF_8), token);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** For each name (key@field=value@field2=value2 for each two fields, then key@field=value, in field order, then key): a put() entry, else the data file. */
    private String answer(String key, Map<String, String> f) throws IOException {
        boolean login = key.equals("classlogin") || key.equals("social_login");
        if (key.equals("change_password")) changePassword(f.get("user_id"), f.get("new_pass"));
        List<String> names = new ArrayList<>(), one = new ArrayList<>();
        f.forEach((k, v) -> one.add("@" + k + "=" + v));
        for (int i = 0; i < one.size(); i++) for (int j = i + 1; j < one.size(); j++) names.add(key + one.get(i) + one.get(j));
        for (String o : one) names.add(key + o);
        names.add(key);
        for (String n : names) {
            String p = puts.get(n);
            if (p != null) return p;
            if (login || n.length() > 200 || n.matches("(?s).*[/\\\\\\x00].*")) continue;
            File file = new File(dir, n + ".json");
            if (file.isFile()) return Files.readString(file.toPath());
        }
        return login ? login(key, f) : null;
    }

    /**
     * apply_leave: a leave the answer accepts is kept for its user_id as a leave_record row (batch
     * names from student_batch, dates as dd-MM-yyyy); leave_record lists that user's kept leaves,
     * pending, newest first, before the rows of its answer.
     */
    private String leave(String key, Map<String, String> f, String ans) throws IOException {
        String user = f.getOrDefault("user_id", "");
        if (key.equals("apply_leave") && ans != null && String.valueOf(((Obj) Json.parse(ans)).get("success")).equals("1")) {
            Map<String, String> batch = new HashMap<>();
            String batches = answer("student_batch", Map.of("user_id", user));
            Object list = batches == null ? null : ((Obj) Json.parse(batches)).get("batch");
            if (list instanceof List) for (Object b : (List<?>) list) batch.put(String.valueOf(((Obj) b).get("id")), String.valueOf(((Obj) b).get("name")));
            StringJoiner names = new StringJoiner(", ");
            for (String id : f.getOrDefault("batch_id", "").split(",\\s*")) names.add(batch.getOrDefault(id, id));
            String from = f.getOrDefault("from_date", ""), month = "";
            try { month = java.time.LocalDate.parse(from).getMonth().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH); } catch (RuntimeException e) { }
            String row = "{\"fromdate\":" + quote(dmy(from)) + ",\"todate\":" + quote(dmy(f.getOrDefault("to_date", ""))) + ",\"status\":\"Pending\",\"reason\":"
                    + quote(f.getOrDefault("reason", "")) + ",\"batch_name\":" + quote(names.toString()) + ",\"status_val\":0,\"month\":" + quote(month) + "}";
            synchronized (leaves) { leaves.computeIfAbsent(user, u -> new ArrayList<>()).add(0, row); }
        }
        List<String> kept;
        synchronized (leaves) { kept = key.equals("leave_record") ? leaves.get(user) : null; }
        if (kept == null) return ans;
        Obj o = ans == null ? null : (Obj) Json.parse(ans);
        if (o == null || !(o.get("details") instanceof List) || ((List<?>) o.get("details")).isEmpty()) return "{\"success\":1,\"message\":\"\",\"details\":[" + String.join(",", kept) + "]}";
        int at = ans.indexOf('[', o.spans.get("details")[0]) + 1;
        return ans.substring(0, at) + String.join(",", kept) + "," + ans.substring(at);
    }

    private final Map<String, List<String>> leaves = new HashMap<>(); // user_id: leave_record rows of the leaves applied, newest first

    /**
     * SubmitTestJson: an upload the answer accepts is kept by its ttakenid (uid, test id, lang_id
     * and the questions with the answers and times). test_list and search_test mark the user's kept
     * tests attempted with their ttakenid as test_taken_id (ttaken); my_assign_tests, get_exams_level_topic
     * and combine_data type 0 put it in as ttakenid (ttaken_id), get_exams_level in its rows' ttaken_id; test_attempted answers a kept attempt's
     * questions by its ttakenid, before its data.
     */
    private String attempts(String key, Map<String, String> f, String ans) {
        String user = f.getOrDefault(key.equals("SubmitTestJson") ? "uid" : "user_id", "");
        String json = key.equals("SubmitTestJson") ? decode(f.getOrDefault("json", "")) : "";
        if (json.startsWith("{") && ans != null && String.valueOf(((Obj) Json.parse(ans)).get("success")).equals("1")) {
            Obj test = (Obj) Json.parse(json);
            int[] q = test.spans.get("questions");
            String taken = f.getOrDefault("ttakenid", "");
            synchronized (attempts) {
                takenIds.put(user + "/" + test.get("id"), taken);
                attempts.put(taken, "{\"success\":1,\"message\":\"\",\"ttakenid\":" + quote(taken) + ",\"test_id\":" + quote(String.valueOf(test.get("id")))
                        + ",\"lang_id\":" + quote(f.getOrDefault("lang_id", "")) + (q == null ? "" : "," + json.substring(q[0], q[1])) + "}");
            }
        }
        if (key.equals("test_attempted")) synchronized (attempts) { return attempts.getOrDefault(f.getOrDefault("ttakenid", ""), ans); }
        String[] at = Map.of("test_list", "test_list id", "search_test", "test_list testId", "my_assign_tests", "assigned_tests testid", // rows, their test id
                "get_exams_level_topic", "topic_list test_id", "combine_data0", "test_history testid").getOrDefault(key.equals("combine_data") ? key + f.get("type") : key, "").split(" ");
        Object rows = at.length > 1 && ans != null ? ((Obj) Json.parse(ans)).get(at[0]) : null;
        if (rows instanceof List) for (Object r : (List<?>) rows) {
            String taken;
            synchronized (attempts) { taken = takenIds.get(user + "/" + ((Obj) r).getOrDefault(at[1], ((Obj) r).get("test_id"))); } // a topic's test_list rows: test_id, ttaken_id
            if (taken != null) ans = ans.replace(((Obj) r).raw, ((Obj) r).raw.replaceFirst("\"(attempted|is_attempt)\"\\s*:\\s*\\d+", "\"$1\": 1")
                    .replaceFirst("\"(test_taken_id|ttaken|ttakenid|ttaken_id)\"\\s*:\\s*(\"[^\"]*\"|\\d+)", "\"$1\": " + Matcher.quoteReplacement(quote(taken))));
        }
        Matcher row = Pattern.compile("\\{[^{}]*\"test_id\"\\s*:\\s*\"([^\"]*)\"[^{}]*}").matcher(key.equals("get_exams_level") && ans != null ? ans : "");
        StringBuilder page = new StringBuilder(); // a category page's free and topic tests: rows with test_id and ttaken_id
        while (row.find()) {
            String taken;
            synchronized (attempts) { taken = takenIds.get(user + "/" + row.group(1)); }
            row.appendReplacement(page, Matcher.quoteReplacement(taken == null ? row.group() : row.group().replaceFirst("\"ttaken_id\"\\s*:\\s*(\"[^\"]*\"|\\d+)", "\"ttaken_id\": " + Matcher.quoteReplacement(quote(taken)))));
        }
        return page.length() == 0 ? ans : row.appendTail(page).toString();
    }

    private final Map<String, String> attempts = new HashMap<>(); // ttakenid: the test_attempted answer of the kept upload
    private final Map<String, String> takenIds = new HashMap<>(); // user_id/test id: ttakenid of that user's last kept upload of the test

    /**
     * The backend's side of an attempt. test_json hands each user/test a ttakenid of its own (the
     * data's, else a new one) until an upload with it is kept. For a kept ttakenid (test_taken_id,
     * testtaken_id or ttakenid), score_card, section_wise_analysis, time_wise_analysis and
     * friendsInCommon are worked out from the upload and the test's test_json data; test_rating
     * keeps the rating that score_card then answers. Other ttakenids keep their data's answer.
     */
    private String analysis(String key, Map<String, String> f, String ans) throws IOException {
        String taken = f.getOrDefault("test_taken_id", f.getOrDefault("testtaken_id", f.getOrDefault("ttakenid", "")));
        boolean ok = ans != null && ans.trim().startsWith("{") && String.valueOf(((Obj) Json.parse(ans)).get("success")).equals("1");
        synchronized (attempts) {
            if (key.equals("test_json") && ok && ((Obj) Json.parse(ans)).get("test_taken_id") != null) {
                String mine = f.getOrDefault("user_id", "") + "/" + f.getOrDefault("test_id", ""), given = String.valueOf(((Obj) Json.parse(ans)).get("test_taken_id"));
                String id = issued.computeIfAbsent(mine, k -> issued.containsValue(given) || attempts.containsKey(given) ? String.valueOf(++fresh) : given);
                return ans.replaceFirst("\"test_taken_id\"\\s*:\\s*\"?[^\",}]*\"?", "\"test_taken_id\": " + Matcher.quoteReplacement(quote(id)));
            }
            if (key.equals("SubmitTestJson") && ok && attempts.containsKey(taken)) {
                Obj upload = (Obj) Json.parse(decode(f.get("json")));
                names.put(taken, String.valueOf(upload.get("username")));
                issued.remove(f.getOrDefault("uid", "") + "/" + upload.get("id"), taken);
            }
            if (key.equals("test_rating") && ok) ratings.put(taken, (int) Math.round(Double.parseDouble(f.getOrDefault("rating", "0"))));
            if (!attempts.containsKey(taken) || !List.of("score_card", "section_wise_analysis", "time_wise_analysis", "friendsInCommon").contains(key)) return ans;
        }
        Figures me = new Figures(taken), top = me;
        List<String> ids;
        synchronized (attempts) { ids = new ArrayList<>(attempts.keySet()); }
        List<Figures> same = new ArrayList<>(); // the kept attempts of this test; the best is the topper
        for (String t : ids) {
            Figures o = t.equals(taken) ? me : new Figures(t);
            if (o.test.equals(me.test)) same.add(o);
            if (o.test.equals(me.test) && o.score > top.score) top = o;
        }
        for (Figures o : same) o.percentile = 100.0 * same.stream().filter(p -> p.score <= o.score).count() / same.size();
        String head = "{\"success\":1,\"message\":\"OK\",\"user_subscribed\":1,";
        if (key.equals("score_card")) {
            int rating;
            synchronized (attempts) { rating = ratings.getOrDefault(taken, 0); }
            return head + "\"score\":" + quote(num(me.score)) + ",\"accuracy\":" + quote(num(me.accuracy()) + "%") + ",\"percentage\":" + quote(num(me.max == 0 ? 0 : 100 * me.score / me.max) + "%")
                    + ",\"percentile\":" + quote(num(me.percentile)) + ",\"correct\":" + me.correct + ",\"total_que\":" + me.total + ",\"attempt\":" + me.attempt
                    + ",\"avg_time_per_que\":" + quote(me.avgTime()) + ",\"rating\":" + rating + "}";
        }
        StringJoiner rows = new StringJoiner(",");
        if (key.equals("section_wise_analysis")) {
            me.sections.forEach((n, v) -> rows.add("{\"sec_num\":" + quote("" + n) + ",\"sec_name\":" + quote(me.sectionName(n)) + ",\"sec_ques\":" + quote(num(v[0])) + ",\"sec_attempt\":"
                    + quote(num(v[1])) + ",\"sec_correct\":" + quote(num(v[2])) + ",\"sec_score\":" + quote(num(v[3])) + ",\"sec_timetaken\":" + quote(String.format("%02d:%02d", (long) v[4] / 60, (long) v[4] % 60)) + "}"));
            return head + "\"sections\":[" + rows + "]}";
        }
        if (key.equals("time_wise_analysis")) {
            long saved = 0;
            for (int i = 0; i < me.questions.size(); i++) {
                Obj q = me.questions.get(i);
                long t = Long.parseLong(String.valueOf(q.get("time")));
                boolean in = me.perQue > 0 && t <= me.perQue;
                if (in) saved += Math.round(me.perQue - t);
                rows.add("{\"que_no\":" + (i + 1) + ",\"topic_name\":" + quote(me.sectionName(Integer.parseInt(String.valueOf(q.get("sec_no"))))) + ",\"time\":" + quote(t + " sec") + ",\"saved\":" + (in ? 1 : 0) + "}");
            }
            return head + "\"saved_time\":" + quote(saved / 60 + " min " + saved % 60 + " sec") + ",\"time_analysis\":[" + rows + "]}";
        }
        return head + "\"image\":{\"you\":\"{base}/files/logo.png\",\"topper\":\"{base}/files/logo.png\"},\"topper_name\":" + quote(top.name)
                + ",\"percentile\":{\"you\":" + Math.round(me.percentile) + ",\"topper\":" + Math.round(top.percentile) + "},\"score\":{\"you\":" + quote(num(me.score)) + ",\"topper\":" + quote(num(top.score))
                + "},\"avg_time\":{\"you\":" + quote(me.avgTime()) + ",\"topper\":" + quote(top.avgTime()) + "},\"accuracy\":{\"you\":" + quote(num(me.accuracy()) + "%") + ",\"topper\":"
                + quote(num(top.accuracy()) + "%") + "},\"graph\":{\"you\":" + quote(me.graph()) + ",\"topper\":" + quote(top.graph()) + "}}";
    }

    private final Map<String, String> issued = new HashMap<>(); // user_id/test id: the ttakenid test_json handed out, until an upload with it is kept
    private int fresh = 20000; // the last new ttakenid test_json handed out
    private final Map<String, String> names = new HashMap<>(); // ttakenid: the kept upload's username
    private final Map<String, Integer> ratings = new HashMap<>(); // ttakenid: the rating test_rating got

    /** A kept attempt's figures: marks from its test's test_json sections (section_marks over questions a right answer, negative_marking off a wrong one), else 1 a right answer. */
    private final class Figures {
        final String test, name;
        final List<Obj> questions = new ArrayList<>();
        final List<Object> data;
        final TreeMap<Integer, double[]> sections = new TreeMap<>(); // sec_no: questions, answered, correct, score, seconds
        int total, attempt, correct;
        long time;
        double score, max, perQue, percentile;

        Figures(String taken) throws IOException {
            Obj kept;
            synchronized (attempts) { kept = (Obj) Json.parse(attempts.get(taken)); name = names.getOrDefault(taken, ""); }
            test = String.valueOf(kept.get("test_id"));
            String json = answer("test_json", Map.of("test_id", test));
            Obj t = json == null || !json.trim().startsWith("{") ? new Obj() : (Obj) Json.parse(json);
            data = t.get("sections") instanceof List ? (List<Object>) t.get("sections") : List.of();
            if (t.get("total_time_in_sec") != null && t.get("totalquestions") != null) perQue = Double.parseDouble(String.valueOf(t.get("total_time_in_sec"))) / Double.parseDouble(String.valueOf(t.get("totalquestions")));
            for (Object o : data) max += Double.parseDouble(String.valueOf(((Obj) o).get("section_marks")));
            for (Object o : kept.get("questions") instanceof List ? (List<?>) kept.get("questions") : List.of()) {
                Obj q = (Obj) o;
                questions.add(q);
                int n = Integer.parseInt(String.valueOf(q.get("sec_no")));
                Obj sec = n >= 1 && n <= data.size() ? (Obj) data.get(n - 1) : null;
                boolean answered = q.get("useranswer") != null && !String.valueOf(q.get("useranswer")).isEmpty(), right = "1".equals(String.valueOf(q.get("result")));
                double mark = sec == null ? 1 : Double.parseDouble(String.valueOf(sec.get("section_marks"))) / Double.parseDouble(String.valueOf(sec.get("questions")));
                double off = sec == null || sec.get("negative_marking") == null ? 0 : Double.parseDouble(String.valueOf(sec.get("negative_marking")));
                double got = right ? mark : answered ? -off : 0;
                long secs = Long.parseLong(String.valueOf(q.get("time")));
                double[] v = sections.computeIfAbsent(n, k -> new double[5]);
                v[0]++; v[1] += answered ? 1 : 0; v[2] += right ? 1 : 0; v[3] += got; v[4] += secs;
                total++; attempt += answered ? 1 : 0; correct += right ? 1 : 0; score += got; time += secs;
            }
            if (data.isEmpty()) max = total;
        }

        double accuracy() { return attempt == 0 ? 0 : 100.0 * correct / attempt; }
        String avgTime() { return (total == 0 ? 0 : Math.round((double) time / total)) + " sec"; }
        String sectionName(int n) { return n >= 1 && n <= data.size() ? String.valueOf(((Obj) data.get(n - 1)).get("name")) : "Section " + n; }

        /** 'name',correct,wrong,skipped for each section. */
        String graph() {
            StringJoiner g = new StringJoiner(",");
            sections.forEach((n, v) -> g.add("'" + sectionName(n) + "'," + num(v[2]) + "," + num(v[1] - v[2]) + "," + num(v[0] - v[1])));
            return g.toString();
        }
    }

    /** At most two decimals, no trailing zeros: 42.5, 100, 66.67. */
    private static String num(double d) { return java.math.BigDecimal.valueOf(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

    /** yyyy-MM-dd as dd-MM-yyyy (the dates apply_leave gets and leave_record lists); other text as it is. */
    private static String dmy(String d) { return d.matches("\\d{4}-\\d{2}-\\d{2}") ? d.substring(8) + "-" + d.substring(5, 7) + "-" + d.substring(0, 4) : d; }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    private synchronized List<Object> users() throws IOException {
        if (users == null) {
            String text = puts.get("users");
            File file = new File(dir, "users.json");
            if (text == null && file.isFile()) text = Files.readString(file.toPath());
            users = text == null ? new ArrayList<>() : new ArrayList<>((List<?>) Json.parse(text));
        }
        return users;
    }

    private synchronized String login(String key, Map<String, String> f) throws IOException {
        for (Object o : users()) {
            Obj u = (Obj) o;
            boolean ok = key.equals("classlogin")
                    ? same(u.get("username"), f.getOrDefault("username", f.get("user_name"))) && same(u.get("password"), f.get("password"))
                    : same(u.get("social_id"), f.get("social_id")) || same(u.get("username"), f.get("email"));
            if (ok) return ((Obj) u.get("reply")).raw;
        }
        return "{\"success\":0,\"message\":\"Invalid username or password\"}";
    }

    /** change_password: the user whose user_id, mobile or reply beta_id equals id gets newPass. */
    private synchronized void changePassword(String id, String newPass) throws IOException {
        if (newPass == null || newPass.isEmpty()) return;
        for (Object o : users()) {
            Obj u = (Obj) o, reply = (Obj) u.get("reply");
            if (same(u.get("user_id"), id) || same(u.get("mobile"), id) || (reply != null && same(reply.get("beta_id"), id))) {
                u.put("password", newPass);
                System.out.println("[stub] password of " + u.get("username") + " changed");
            }
        }
    }

    private static boolean same(Object a, String b) { return a != null && b != null && !b.isEmpty() && b.equals(String.valueOf(a)); }

    private static void form(Map<String, String> f, String q) {
        if (q != null && !q.isEmpty()) for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) f.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    private static String decode(String s) { // Volley's GET query comes without URL encoding, so a bad % is kept as is
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** Text parts become fields, a file part "<file NAME, N bytes>". body is ISO-8859-1 text (one char a byte). */
    private static void multipart(Map<String, String> f, String body, String ct) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (bm.find()) for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4).replaceFirst("\r\n$", "");
            Matcher n = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (n.find()) f.put(n.group(1), fn.find() ? "<file " + fn.group(1) + ", " + data.length() + " bytes>" : new String(data.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static final Map<String, String> TYPES = Map.of("zip", "application/zip", "png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "pdf", "application/pdf", "mp3", "audio/mpeg", "mp4", "video/mp4", "html", "text/html; charset=utf-8");

    private static void send(HttpExchange ex, String type, byte[] b, String token) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("token", token);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(200, head || b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { if (!head) o.write(b); }
    }

    /** Cuts a top-level member (its span as Json recorded it) and one comma next to it. */
    private static String dropMember(String s, int[] span) {
        int a = span[0], b = span[1], j = b;
        while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
        if (j < s.length() && s.charAt(j) == ',') return s.substring(0, a) + s.substring(j + 1);
        int k = a - 1;
        while (k >= 0 && Character.isWhitespace(s.charAt(k))) k--;
        return s.substring(0, k >= 0 && s.charAt(k) == ',' ? k : a) + s.substring(b);
    }

    /** A JSON object that keeps its own text and where each member (key to value end) stands in the parsed text. */
    static final class Obj extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;
        String raw;
        final Map<String, int[]> spans = new HashMap<>();
    }

    /** Minimal JSON reader: objects (Obj), arrays (List), strings, true/false/null; numbers stay text. */
    static final class Json {
        private final String s;
        private int i;
        private Json(String s) { this.s = s; }
        static Object parse(String s) { return new Json(s).value(); }
        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        private char next() { ws(); return s.charAt(i++); }

        private Object value() {
            int start = i;
            char c = next();
            if (c == '{') {
                Obj o = new Obj();
                if (next() != '}') for (i--; ; ws()) {
                    int ks = i;
                    String k = str();
                    if (next() != ':') throw new IllegalArgumentException("':' expected at " + (i - 1) + " in " + s);
                    o.put(k, value());
                    o.spans.put(k, new int[]{ks, i});
                    if (next() != ',') break;
                }
                o.raw = s.substring(start, i).trim();
                return o;
            }
            List<Object> l = new ArrayList<>();
            if (c == '[' && next() != ']') for (i--; ; ) { l.add(value()); if (next() != ',') break; }
            if (c == '[') return l;
            i--;
            if (c == '"') return str();
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i).trim();
            return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null : w;
        }

        private String str() {
            if (next() != '"') throw new IllegalArgumentException("string expected at " + (i - 1) + " in " + s);
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                else if ("nrtbf".indexOf(c) >= 0) c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
            }
            return b.toString();
        }
    }

    /** args: DATA_DIR [PORT]; prints base(). */
    public static void main(String[] args) {
        System.out.println(start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).base());
    }
}
