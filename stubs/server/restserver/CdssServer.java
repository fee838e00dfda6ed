// Stand-in for the app's REST backend, which can't be had here: an in-memory replacement built on
// the JDK's com.sun.net.httpserver and Gson. This class binds 127.0.0.1, parses requests, routes on
// the path only (the app uses several host names for one backend) and writes the
// {"result","message","data"} envelope; the work itself is done by Store.
package restserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request under /rest is matched against the routes in the order defineRoutes registers them.
 * The first route whose path and method both fit runs. A path that fits only under another method
 * gets an envelope with result "405", and a BadRequest from body parsing becomes result "400", all
 * sent with HTTP status 200. Paths outside /rest are served as stored files for GET and HEAD.
 * Anything else gets a plain 404, and an uncaught runtime error gets a 500 carrying its text.
 */
public final class CdssServer {

    public static final int DEFAULT_PORT = 18080;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private volatile boolean logRequests;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(System.getProperty("cdss.port", String.valueOf(DEFAULT_PORT)));
        CdssServer server = start(port);
        server.logRequests = true;
        System.out.println("CDSS REST server replacement on http://127.0.0.1:" + server.port());
        System.out.println("Seeded accounts (login / password, mobile, hospital):");
        for (String line : server.store.accountLines()) {
            System.out.println(line);
        }
        System.out.println("SMS codes for password resets are printed here.");
    }

    /** Starts a server with fresh state from the seed; port 0 picks a free port. */
    public static CdssServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("cdss.root", "")).toAbsolutePath());
    }

    /** As start(int), with the project root holding stubs/server/seed.json and src/main/assets. */
    public static CdssServer start(int port, Path root) throws IOException {
        CdssServer s = new CdssServer(port, root);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private CdssServer(int port, Path root) throws IOException {
        store = new Store(root.resolve("stubs/server/seed.json"), root.resolve("src/main/assets"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        defineRoutes();
    }

    // ------------------------------------------------------------------ routes (rest-api.md §1-§24)

    private void defineRoutes() {
        get("systemcode", (r, a) -> store.systemCode(r.baseUrl()));
        post("Account/Login", (r, a) -> store.login(r.fields()));
        post("Account/SendSMS", (r, a) -> store.sendSms(""));
        post("Account/SendSMS/*", (r, a) -> store.sendSms(a[0]));
        post("Account/ModifyPassWordByValidCode", (r, a) -> store.modifyPassword(r.textFields()));
        post("doctor/save", (r, a) -> store.saveDoctor(r.json()));
        post("doctor/*/saveheadimg", (r, a) -> store.saveHeadImage(a[0], r.parts()));
        get("patient/checkItems", (r, a) -> store.catalogue("checkitems.json"));
        get("patient/decisionItems", (r, a) -> store.catalogue("decision.json"));
        get("patient/*/list/v2", (r, a) -> store.patientList(a[0], r.q("type"), r.q("page"), r.q("name")));
        get("platform/*/patientlist", (r, a) -> store.platformList(a[0], r.q("type"), r.q("page"), r.q("name")));
        post("patient/save", (r, a) -> store.savePatient(r.json()));
        get("patient/recevieveorg/*", (r, a) -> store.receivingOrgs(a[0], r.q("lat"), r.q("lng"), r.q("page")));
        get("patient/*", (r, a) -> store.patientDetail(a[0]));
        get("GetPatientMediaInfo/*", (r, a) -> store.patientMedia(a[0]));
        post("UploadPatientMedia/*/*", (r, a) -> store.uploadMedia(a[0], a[1], r.parts()));
        get("PatientMediaInfo/*/delete/*", (r, a) -> store.deleteMedia(a[0], a[1], r.q("mediaIds")));
        post("patient/*/out/*", (r, a) -> store.out(a[0], a[1]));
        post("patient/*/back/*", (r, a) -> store.back(a[0], a[1]));
        post("patient/*/receive/*/v2", (r, a) -> store.receive(a[0], a[1]));
        // §23/§24 have no caller in the available code; the method is a guess, so take both.
        for (String m : new String[]{"GET", "POST"}) {
            route(m, "patient/*/assign/*/to/*", (r, a) -> store.assign(a[0], a[1], a[2]));
            route(m, "patient/*/refuse/*/to/*", (r, a) -> store.refuse(a[0], a[1], a[2]));
        }
        get("chat/*/hospitallist", (r, a) -> store.hospitals(a[0], r.q("lat"), r.q("lng"), r.q("page")));
        get("chat/*/doctorlist", (r, a) -> store.doctorList(a[0], r.q("page")));
    }

    private interface Action {
        Store.Reply run(Request r, String[] args);
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Action action;

        Route(String method, String pattern, Action action) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.action = action;
        }

        /** The '*' segments of a matching path (literal segments compare case-insensitively). */
        String[] match(List<String> segments) {
            if (segments.size() != pattern.length) {
                return null;
            }
            List<String> args = new ArrayList<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("*")) {
                    args.add(segments.get(i));
                } else if (!pattern[i].equalsIgnoreCase(segments.get(i))) {
                    return null;
                }
            }
            return args.toArray(new String[0]);
        }
    }

    private void get(String pattern, Action a) {
        route("GET", pattern, a);
    }

    private void post(String pattern, Action a) {
        route("POST", pattern, a);
    }

    private void route(String method, String pattern, Action a) {
        routes.add(new Route(method, pattern, a));
    }

    // ------------------------------------------------------------------ request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex);
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            List<String> segs = req.segments;
            if (!segs.isEmpty() && segs.get(0).equalsIgnoreCase("rest")) {
                List<String> rest = segs.subList(1, segs.size());
                boolean pathKnown = false;
                for (Route route : routes) {
                    String[] args = route.match(rest);
                    if (args == null) {
                        continue;
                    }
                    pathKnown = true;
                    if (route.method.equals(method)) {
                        Store.Reply reply;
                        try {
                            reply = route.action.run(req, args);
                        } catch (BadRequest e) {
                            reply = new Store.Reply("400", e.getMessage(), null);
                        }
                        sendJson(ex, reply);
                        return;
                    }
                }
                if (pathKnown) {
                    sendJson(ex, new Store.Reply("405", method + " is not allowed here", null));
                    return;
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                Store.StoredFile f = store.file(req.path);
                if (f != null) {
                    sendBytes(ex, 200, f.contentType, f.data, method.equals("HEAD"));
                    log(ex, "200 file " + f.data.length + " bytes");
                    return;
                }
            }
            sendBytes(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8), false);
            log(ex, "404");
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendBytes(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
        } finally {
            ex.close();
        }
    }

    private void sendJson(HttpExchange ex, Store.Reply reply) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("result", reply.result);
        env.addProperty("message", reply.message);
        env.add("data", reply.data);
        sendBytes(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8), false);
        log(ex, "result " + reply.result + (reply.result.equals(Store.OK) ? "" : " " + reply.message));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] body, boolean headOnly)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headOnly) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        // The JDK server reads a length of 0 as a chunked reply, so an empty body is sent with -1,
        // which means no body at all.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void log(HttpExchange ex, String outcome) {
        if (logRequests) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery())
                    + " -> " + outcome);
        }
    }

    private static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    /** One request: decoded path segments, query, and the body parsed on demand. */
    private static final class Request {
        final HttpExchange ex;
        final String path;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        private byte[] body;

        Request(HttpExchange ex) {
            this.ex = ex;
            String raw = ex.getRequestURI().getRawPath();
            path = Forms.percentDecode(raw, false);
            List<String> parts = new ArrayList<>(Arrays.asList(raw.split("/", -1)));
            if (!parts.isEmpty() && parts.get(0).isEmpty()) {
                parts.remove(0);
            }
            if (!parts.isEmpty() && parts.get(parts.size() - 1).isEmpty()) {
                parts.remove(parts.size() - 1); // "/recevieveorg/5/?lat=" has a trailing slash
            }
            for (String p : parts) {
                segments.add(Forms.percentDecode(p, false));
            }
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    // A repeated query key keeps its first value, so "?page=1&page=2" gives page
                    // "1".
                    query.putIfAbsent(decodeQuery(eq < 0 ? pair : pair.substring(0, eq)),
                            eq < 0 ? "" : decodeQuery(pair.substring(eq + 1)));
                }
            }
        }

        /** Query values decode the standard way: both '+' and %20 are spaces. */
        private static String decodeQuery(String s) {
            try {
                // A malformed escape such as "%zz" makes URLDecoder throw
                // IllegalArgumentException, so the fallback decoder handles that value instead.
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return Forms.percentDecode(s, true);
            }
        }

        String q(String key) {
            return query.get(key);
        }

        String baseUrl() {
            String host = ex.getRequestHeaders().getFirst("Host");
            String proto = ex.getRequestHeaders().getFirst("X-Forwarded-Proto");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            return (proto == null || proto.isEmpty() ? "http" : proto) + "://" + host;
        }

        private String contentType() {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            return ct == null ? "" : ct;
        }

        byte[] body() {
            if (body == null) {
                try (InputStream in = ex.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[16384];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    body = out.toByteArray();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return body;
        }

        /** A JSON object body (upJson). */
        JsonObject json() {
            String text = new String(body(), StandardCharsets.UTF_8).trim();
            try {
                JsonElement e = new JsonParser().parse(text);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // reported below
            }
            throw new BadRequest("请求体应为 JSON 对象");
        }

        /** Body fields whatever the encoding: JSON object, urlencoded form or multipart fields. */
        Map<String, JsonElement> fields() {
            String ct = contentType().toLowerCase(Locale.ROOT);
            // A body whose content type names neither JSON nor a form, such as text/plain, is
            // still read as JSON when its text starts with "{".
            if (ct.startsWith("application/json") || (!ct.contains("form") && body().length > 0
                    && new String(body(), StandardCharsets.UTF_8).trim().startsWith("{"))) {
                return Store.members(json());
            }
            Map<String, JsonElement> m = new HashMap<>();
            for (Map.Entry<String, String> e : textFields().entrySet()) {
                m.put(e.getKey(), new JsonPrimitive(e.getValue()));
            }
            return m;
        }

        /** Form fields as strings (x-www-form-urlencoded keeps '+' as '+'). */
        Map<String, String> textFields() {
            String ct = contentType().toLowerCase(Locale.ROOT);
            Map<String, String> m = new HashMap<>();
            if (ct.startsWith("multipart/")) {
                for (Forms.Part p : parts()) {
                    if (!p.isFile()) {
                        m.putIfAbsent(p.name, p.text());
                    }
                }
            } else if (ct.startsWith("application/json")) {
                for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                    m.put(e.getKey(), Store.text(e.getValue()));
                }
            } else {
                m.putAll(Forms.parseUrlEncoded(new String(body(), StandardCharsets.UTF_8)));
            }
            return m;
        }

        /** Multipart parts; an empty or non-multipart body has none. */
        List<Forms.Part> parts() {
            if (!contentType().toLowerCase(Locale.ROOT).startsWith("multipart/") || body().length == 0) {
                return Collections.emptyList();
            }
            try {
                return Forms.parseMultipart(body(), contentType());
            } catch (IllegalArgumentException e) {
                throw new BadRequest("multipart 解析失败: " + e.getMessage());
            }
        }
    }
}
