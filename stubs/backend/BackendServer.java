/*
 * Stands in for the app's backend API at https://api.backend.example/api/v1/ : a small local server
 * (JDK HttpServer on 127.0.0.1) that does the real work of every endpoint the app calls, with
 * in-memory state, and checks the request sign as HttpHelper.getSignParams makes it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class BackendServer {

    public static final String SECRET = "YOUR_SECRET_KEY";
    private static final String API = "/api/v1/";
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>减肥导师</title></head>"
            + "<body><h1>减肥导师</h1><p id=\"bridge\">H5</p><script>"
            + "document.getElementById('bridge').textContent = window.android ? 'bridge: yes' : 'bridge: no';"
            + "</script></body></html>";

    /** One request as the server saw it; params are the query (GET) or the form body (POST). */
    public static final class Recorded {
        public final String method, path;
        public final Map<String, List<String>> params;
        public final Headers headers;

        Recorded(String method, String path, Map<String, List<String>> params, Headers headers) {
            this.method = method; this.path = path; this.params = params; this.headers = headers;
        }

        public String param(String name) { List<String> v = params.get(name); return v == null || v.isEmpty() ? null : v.get(0); }

        public String header(String name) { return headers.getFirst(name); }

        @Override public String toString() { return method + " " + path + " " + params; }
    }

    /** The latest app version the server offers; serialized as the app's VersionModel. */
    public static final class Version {
        public String version, download_url, title, prompt;
        public int force_update;

        public Version(String version, String downloadUrl, int forceUpdate, String title, String prompt) {
            this.version = version; this.download_url = downloadUrl; this.force_update = forceUpdate;
            this.title = title; this.prompt = prompt;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> activations = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> actions = new CopyOnWriteArrayList<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> users = new HashMap<>();       // "mobile:.." / "open:.." / "flash:.." -> id
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile String guideUrl;
    private volatile Version latest;
    private volatile boolean failAll, verbose;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        guideUrl = "http://127.0.0.1:" + port() + "/h5/index.html";
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + API; }

    /** Address of a file registered with {@link #register}. */
    public String fileUrl(String name) { return "http://127.0.0.1:" + port() + "/files/" + name; }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public void setGuideUrl(String url) { guideUrl = url; }

    public String guideUrl() { return guideUrl; }

    /** null = no update offered (the default). */
    public void setLatestVersion(Version v) { latest = v; }

    /** Every /api/v1/ endpoint answers HTTP 500 while on. */
    public void failAll(boolean on) { failAll = on; }

    public void register(String name, byte[] bytes) { files.put(name, bytes); }

    /** The code the "SMS" to this mobile would carry (null when none is pending). */
    public String smsCode(String mobile) { return smsCodes.get(mobile); }

    public boolean isTokenValid(String token) { return token != null && tokens.containsKey(token); }

    public List<Recorded> requests() { return new ArrayList<>(requests); }

    /** Requests to a full path ("/api/v1/users", "/files/a.apk") or an endpoint name ("users"). */
    public List<Recorded> requests(String path) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : requests) if (r.path.equals(path) || r.path.equals(API + path)) out.add(r);
        return out;
    }

    /** Device params of each accepted activate request (first value of each). */
    public List<Map<String, String>> activations() { return new ArrayList<>(activations); }

    /** Each accepted action event's params (first value of each). */
    public List<Map<String, String>> actions() { return new ArrayList<>(actions); }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Map<String, List<String>> params = parse(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                params = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            Headers headers = new Headers();
            headers.putAll(ex.getRequestHeaders());
            requests.add(new Recorded(method, path, params, headers));
            if (verbose) System.out.println(method + " " + path + " " + params);
            if (path.startsWith(API)) {
                api(ex, method, path.substring(API.length()), params);
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(ex, 200, contentType(path), files.get(path.substring(7)));
            } else if (path.equals("/h5/index.html") || path.equals("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            json(ex, 500, result(500, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String name, Map<String, List<String>> p) throws IOException {
        if (failAll) { json(ex, 500, result(500, "服务器错误")); return; }
        String sign = first(p, "sign");
        if (sign == null || !sign.equals(sign(p))) { json(ex, 403, result(403, "签名错误")); return; }
        String want;
        switch (name) {
            case "users": case "loginSms": case "versionUpdate": want = "GET"; break;
            case "activate": case "action": case "login": case "wxLogin": case "flashLogin": case "loginOut": want = "POST"; break;
            default: json(ex, 404, result(404, "接口不存在")); return;
        }
        if (!want.equals(method)) { json(ex, 405, result(405, "请求方式错误")); return; }
        json(ex, 200, endpoint(ex, name, p));
    }

    private Map<String, Object> endpoint(HttpExchange ex, String name, Map<String, List<String>> p) {
        String mobile = first(p, "mobile");
        switch (name) {
            case "activate":
                activations.add(flat(p));
                return result(200, "ok");
            case "action":
                if (empty(first(p, "event_type"))) return result(400, "缺少event_type");
                actions.add(flat(p));
                return result(200, "ok");
            case "users":
                return ok(Collections.singletonMap("guide_url", guideUrl));
            case "loginSms":
                if (mobile == null || !MOBILE.matcher(mobile).matches()) return result(400, "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(mobile, code);
                if (verbose) System.out.println("SMS to " + mobile + ": " + code);
                return result(200, "ok");
            case "login":
                String c = first(p, "code");
                if (mobile == null || c == null || !c.equals(smsCodes.get(mobile))) return result(400, "验证码错误");
                smsCodes.remove(mobile);
                return ok(login("mobile:" + mobile, mobile));
            case "wxLogin":
                String openId = first(p, "open_id");
                return empty(openId) ? result(400, "缺少open_id") : ok(login("open:" + openId, null));
            case "flashLogin":
                String token = first(p, "token");
                return empty(token) ? result(400, "一键登录失败") : ok(login("flash:" + token, null));
            case "loginOut":
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                return auth != null && tokens.remove(auth) != null ? result(200, "ok") : result(401, "未登录");
            default: // versionUpdate
                Version v = latest;
                return ok(v != null && compare(v.version, first(p, "version")) > 0 ? v : null);
        }
    }

    /** One stable user per key; a fresh token each login. */
    private Map<String, Object> login(String key, String mobile) {
        int id;
        synchronized (users) {
            id = users.computeIfAbsent(key, k -> 10000 + users.size() + 1);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", id);
        m.put("token", token);
        m.put("mobile", mobile);
        return m;
    }

    // ---- helpers ----

    /** MD5 of the sorted "k:v," pairs (first value each, sign excluded) followed by "sign:" + secret. */
    public static String sign(Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            sb.append(e.getKey()).append(':').append(e.getValue().isEmpty() ? "" : e.getValue().get(0)).append(',');
        }
        sb.append("sign:").append(SECRET);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dotted-number compare: "1.10" > "1.9"; missing or non-numeric parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\."), y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(num(i < x.length ? x[i] : ""), num(i < y.length ? y[i] : ""));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long num(String s) {
        int n = 0;
        while (n < s.length() && n < 18 && Character.isDigit(s.charAt(n))) n++;
        return n == 0 ? 0 : Long.parseLong(s.substring(0, n));
    }

    /** Query string or x-www-form-urlencoded body -> name -> values, URL-decoded (UTF-8). */
    static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String first(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static Map<String, String> flat(Map<String, List<String>> p) {
        Map<String, String> m = new LinkedHashMap<>();
        p.forEach((k, v) -> { if (!k.equals("sign")) m.put(k, v.isEmpty() ? "" : v.get(0)); });
        return m;
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    /** LzyResponse: code 200 with data (written as null when null). */
    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = result(200, "ok");
        m.put("data", data);
        return m;
    }

    /** SimpleResponse, or a refusal when code != 200. */
    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private void json(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Manual use: java backend.BackendServer [port]; prints the base URL, requests and SMS codes. */
    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.verbose = true;
        System.out.println(s.baseUrl());
    }
}
