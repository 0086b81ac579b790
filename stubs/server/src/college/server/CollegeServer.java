// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Backend replacement the app talks to on this machine (stands in for the product's backend, its
 * user centre, the Qiniu storage, the IM service and the push service). It serves, on loopback:
 * <ul>
 * <li>{@code POST /thor/{model}/get|add|mod|del|count|groupby} and {@code /thor/qiniu/getToken},</li>
 * <li>{@code POST /uc/captcha/get}, {@code /uc/user/fetch}, {@code /uc/user/login},</li>
 * <li>{@code POST /blink/add} (the beacon; rows kept in the "blink" table),</li>
 * <li>{@code POST /im/connect|send|poll} and {@code /push/send|poll} for the SDK stand-ins,</li>
 * <li>the Qiniu SDK's uploads ({@code POST /}, {@code /mkblk}, {@code /bput}, {@code /mkfile}),</li>
 * <li>{@code GET /files/<key>} (seeded media and uploads) and {@code GET /m/...} (small web pages).</li>
 * </ul>
 * The thor, uc and blink calls must carry the app's request headers (Channel APP, a numeric optid, a
 * known Source if any, a fresh 128-byte Base64 signature); otherwise the answer is the body
 * {@code UNAUTHORIZED REQUEST!}. Tables are seeded from the data file at {@link #start}.
 * Run: {@code java college.server.CollegeServer [port] [seed-file]} (defaults 18080 and
 * stubs/server/seed.json).
 */
public final class CollegeServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    static final String UNAUTHORIZED = "UNAUTHORIZED REQUEST!";

    /** The models of the app's ModelType that callers use; each has a table even if the seed has none. */
    private static final String[] MODELS = {"config", "rongyunUser", "squirrelMember", "squirrelCourse",
            "squirrelCourseMemberMapping", "wechatPay", "squirrelImMessage", "squirrelSlideShow",
            "squirrelCourseware", "squirrelCourseLive", "squirrelCoursePackage", "squirrelCourseChapter",
            "squirrelCourseTheme", "squirrelCourseThemeMemberMapping", "squirrelCoursePackageMemberMapping",
            "squirrelCourseQuestion"};

    private final Path seedFile;
    private HttpServer http;
    private ExecutorService pool;
    private Path uploadDir;
    private String baseUrl;
    private Store store;
    private Thor thor;
    private UserCentre userCentre;
    private ImHub im;
    private PushHub push;
    private Uploads uploads;
    private final Set<String> seenSignatures = new LinkedHashSet<>();

    /** A server with the seed file of system property college.server.seed, else stubs/server/seed.json. */
    public CollegeServer() {
        this(Paths.get(System.getProperty("college.server.seed", DEFAULT_SEED)));
    }

    public CollegeServer(Path seedFile) {
        this.seedFile = seedFile.toAbsolutePath();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        CollegeServer server = new CollegeServer(seed).start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[college-server] listening on " + server.baseUrl() + " (seed " + server.seedFile + ")");
        new CountDownLatch(1).await();
    }

    /** Binds loopback:port (0 = any free port), loads the seed and starts serving. */
    public synchronized CollegeServer start(int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            store = new Store(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), baseUrl,
                    System.currentTimeMillis());
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            http = null;
            throw e;
        }
        for (String model : MODELS) {
            store.table(model);
        }
        thor = new Thor(store, new PayDesk(store));
        userCentre = new UserCentre(store);
        im = new ImHub(store);
        push = new PushHub();
        uploadDir = Files.createTempDirectory("college-uploads");
        uploads = new Uploads(uploadDir, baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "college-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        pool.shutdownNow();
        http = null;
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // temp files only
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the base of every URL the server hands out. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The captcha last sent to a phone (also printed on the console), or null. */
    public String lastCaptcha(String phone) {
        return userCentre.lastCaptcha(phone);
    }

    /** Forgets sent captchas and their resend (109) and daily (113) limits. */
    public void resetCaptchas() {
        userCentre.resetCaptchas();
    }

    /** Copies of the rows of a model's table. */
    public List<JSONObject> rows(String model) {
        synchronized (store) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject row : store.table(model)) {
                out.add(JSON.parseObject(Http.toJson(row), Feature.OrderedField));
            }
            return out;
        }
    }

    /** Adds a row to a model's table, or replaces the row with the same id. */
    public void put(String model, JSONObject row) {
        synchronized (store) {
            JSONObject copy = JSON.parseObject(Http.toJson(row), Feature.OrderedField);
            List<JSONObject> table = store.table(model);
            if (copy.get("id") != null) {
                Long id = Store.toLong(copy.get("id"));
                copy.put("id", id);
                for (int i = 0; i < table.size(); i++) {
                    if (id.equals(Store.toLong(table.get(i).get("id")))) {
                        table.set(i, copy);
                        return;
                    }
                }
            }
            store.insert(model, copy);
        }
    }

    /** Sets a config entry (e.g. "android_squirrel_version" to a Version JSON text). */
    public void setConfig(String name, String value) {
        synchronized (store) {
            JSONObject row = store.find("config", "configName", name);
            if (row == null) {
                row = new JSONObject(true);
                row.put("configName", name);
                store.insert("config", row);
            }
            row.put("configValue", value);
        }
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) {
        try {
            route(ex);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                Http.text(ex, 500, "server error: " + t, "text/plain; charset=utf-8");
            } catch (IOException ignored) {
                // connection gone
            }
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String[] seg = path.split("/");
        if ("POST".equals(method)) {
            if (path.startsWith("/thor/") && seg.length == 4) {
                thor(ex, seg[2], seg[3]);
                return;
            }
            if (path.startsWith("/uc/") && seg.length == 4) {
                userCentre(ex, seg[2], seg[3]);
                return;
            }
            if ("/blink/add".equals(path)) {
                blink(ex);
                return;
            }
            if (path.startsWith("/im/") || path.startsWith("/push/")) {
                services(ex, path);
                return;
            }
            if ("/".equals(path) || path.isEmpty()) {
                reply(ex, uploads.form(Http.multipart(ex.getRequestHeaders().getFirst("Content-Type"), Http.body(ex))));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (path.startsWith("/mkblk/") && seg.length == 3) {
                reply(ex, uploads.mkblk(auth, Long.parseLong(seg[2]), Http.body(ex)));
                return;
            }
            if (path.startsWith("/bput/") && seg.length == 4) {
                reply(ex, uploads.bput(auth, seg[2], Long.parseLong(seg[3]), Http.body(ex)));
                return;
            }
            if (path.startsWith("/mkfile/") && seg.length >= 3) {
                String rest = path.substring(("/mkfile/" + seg[2]).length());
                reply(ex, uploads.mkfile(auth, Long.parseLong(seg[2]), rest, Http.body(ex)));
                return;
            }
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()), ex.getRequestURI().getRawQuery());
                return;
            }
            if ("/m".equals(path) || path.startsWith("/m/")) {
                page(ex, path);
                return;
            }
        }
        Http.text(ex, 404, "not found", "text/plain; charset=utf-8");
    }

    private void thor(HttpExchange ex, String model, String op) throws IOException {
        if (!authorized(ex)) {
            Http.text(ex, 200, UNAUTHORIZED, "text/plain; charset=utf-8");
            return;
        }
        String json;
        try {
            JSONObject body = jsonBody(ex);
            if ("qiniu".equals(model) && "getToken".equals(op)) {
                List<String> data = new ArrayList<>();
                data.add(uploads.token());
                json = Http.toJson(Thor.ok(data));
            } else {
                synchronized (store) {
                    json = Http.toJson(thor.call(model, op, body));
                }
            }
        } catch (Thor.ThorException | JSONException | IllegalArgumentException | ClassCastException e) {
            json = Http.toJson(Thor.error(e.getMessage()));
        }
        Http.send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void userCentre(HttpExchange ex, String model, String action) throws IOException {
        if (!authorized(ex)) {
            Http.text(ex, 200, UNAUTHORIZED, "text/plain; charset=utf-8");
            return;
        }
        JSONObject body;
        try {
            body = jsonBody(ex);
        } catch (JSONException e) {
            Http.json(ex, 400, ImHub.status(400));
            return;
        }
        Http.json(ex, 200, userCentre.call(model, action, body));
    }

    /** The beacon: form fields opt, context, function, action, target, value, kept as a "blink" row. */
    private void blink(HttpExchange ex) throws IOException {
        if (!authorized(ex)) {
            Http.text(ex, 200, UNAUTHORIZED, "text/plain; charset=utf-8");
            return;
        }
        Map<String, String> form = Http.form(new String(Http.body(ex), StandardCharsets.UTF_8));
        JSONObject row = new JSONObject(true);
        row.putAll(form);
        row.put("addTime", System.currentTimeMillis());
        synchronized (store) {
            store.insert("blink", row);
        }
        Http.json(ex, 200, ImHub.status(200));
    }

    private void services(HttpExchange ex, String path) throws IOException {
        JSONObject body;
        try {
            body = jsonBody(ex);
        } catch (JSONException e) {
            Http.json(ex, 400, ImHub.status(400));
            return;
        }
        JSONObject reply;
        switch (path) {
            case "/im/connect": reply = im.connect(body); break;
            case "/im/send": reply = im.send(body); break;
            case "/im/poll": reply = im.poll(body); break;
            case "/push/send": reply = push.send(body); break;
            case "/push/poll": reply = push.poll(body); break;
            default:
                Http.text(ex, 404, "not found", "text/plain; charset=utf-8");
                return;
        }
        Http.json(ex, 200, reply);
    }

    private static void reply(HttpExchange ex, Uploads.Reply r) throws IOException {
        Http.json(ex, r.code, r.body);
    }

    private static JSONObject jsonBody(HttpExchange ex) throws IOException {
        String text = new String(Http.body(ex), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        JSONObject o = JSON.parseObject(text, Feature.OrderedField);
        return o == null ? new JSONObject() : o;
    }

    /**
     * The checks a server can make without the private key: Channel APP, a numeric optid, a known
     * Source if one is sent, and a signature that is 128 bytes of Base64 and not seen before.
     */
    private boolean authorized(HttpExchange ex) {
        Headers h = ex.getRequestHeaders();
        if (!"APP".equals(h.getFirst("Channel"))) {
            return false;
        }
        String source = h.getFirst("Source");
        if (source != null && !"android_squirrel".equals(source) && !"android_squirrel_admin".equals(source)) {
            return false;
        }
        try {
            Long.parseLong(String.valueOf(h.getFirst("optid")).trim());
        } catch (NumberFormatException e) {
            return false;
        }
        String signature = h.getFirst("signature");
        if (signature == null) {
            return false;
        }
        try {
            if (Base64.getDecoder().decode(signature.trim()).length != 128) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        synchronized (seenSignatures) {
            if (!seenSignatures.add(signature)) {
                return false;
            }
            if (seenSignatures.size() > 100_000) {
                Iterator<String> it = seenSignatures.iterator();
                it.next();
                it.remove();
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ files and pages

    /**
     * An uploaded file by key, else a seeded file under files/. A Qiniu style suffix ("-squirrel")
     * falls back to the file without it; a "vframe" request of a video answers its frame picture.
     */
    private void file(HttpExchange ex, String key, String query) throws IOException {
        String name = key;
        Path p = find(key);
        if (p == null) {
            int dash = key.lastIndexOf('-');
            int dot = key.lastIndexOf('.');
            if (dot >= 0 && dash > dot) {
                name = key.substring(0, dash);
                p = find(name);
            }
        }
        if (p == null) {
            Http.text(ex, 404, "not found", "text/plain; charset=utf-8");
            return;
        }
        if (query != null && query.startsWith("vframe")) {
            name = "img/video_frame.png";
            p = find(name);
        }
        Http.file(ex, p, name);
    }

    private Path find(String key) {
        Path up = uploads.file(key);
        if (up != null) {
            return up;
        }
        Path dir = seedFile.getParent().resolve("files").normalize();
        Path f = dir.resolve(key).normalize();
        return f.startsWith(dir) && Files.isRegularFile(f) ? f : null;
    }

    /** Small web pages for share links (/m/squirrel/course/{id}) and web-view links. */
    private void page(HttpExchange ex, String path) throws IOException {
        String title = "课堂";
        String text = "";
        if (path.matches("/m/squirrel/course/\\d+")) {
            JSONObject course;
            synchronized (store) {
                course = store.byId("squirrelCourse", path.substring(path.lastIndexOf('/') + 1));
            }
            if (course == null) {
                Http.text(ex, 404, "not found", "text/plain; charset=utf-8");
                return;
            }
            title = course.getString("name");
            text = course.getString("desc");
        } else if ("/m/about".equals(path)) {
            title = "关于我们";
            text = "在线互动课堂：直播、录播与课后练习。";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        Http.text(ex, 200, html, "text/html; charset=utf-8");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
