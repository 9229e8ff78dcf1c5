package com.alrelix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: one JDK HttpServer on 127.0.0.1 serving the REST API and the file host. Requests
 * are routed by method and path to one handler each (see Endpoints); a path segment written
 * "{name}" matches any value. Every API answer is the envelope the app reads, {code, msg, data},
 * sent with HTTP 200 as the backend does: code 200 is success (0 for uploads), 401 means the login
 * is gone, anything else carries the reason in msg.
 */
final class HttpApi {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** A refused request: answered as the envelope {code, msg}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(500, msg);
        }
    }

    static final class Reply {
        int httpStatus = 200;
        Integer code;
        String msg;
        Object data;
        byte[] raw;
        String contentType;

        static Reply ok(Object data) {
            return envelope(200, "操作成功", data);
        }

        static Reply ok(String msg, Object data) {
            return envelope(200, msg, data);
        }

        static Reply envelope(int code, String msg, Object data) {
            Reply r = new Reply();
            r.code = code;
            r.msg = msg;
            r.data = data;
            return r;
        }

        static Reply bytes(int httpStatus, String contentType, byte[] raw) {
            Reply r = new Reply();
            r.httpStatus = httpStatus;
            r.contentType = contentType;
            r.raw = raw;
            return r;
        }
    }

    /** One request, with helpers for the query, the headers, the JSON body and the login. */
    final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> vars = new HashMap<>();
        final Headers headers;
        final byte[] body;
        private JsonObject json;

        Req(String method, String path, Map<String, String> query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The body as a JSON object; an empty object when there is no body. */
        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) {
                    json = new JsonObject();
                } else {
                    JsonElement e;
                    try {
                        e = JsonParser.parseString(text);
                    } catch (RuntimeException ex) {
                        throw new Fail(400, "请求参数格式错误");
                    }
                    if (!e.isJsonObject()) throw new Fail(400, "请求参数格式错误");
                    json = e.getAsJsonObject();
                }
            }
            return json;
        }

        /** The first of the given keys that the body has as a non-null value, as text. */
        String field(String... keys) {
            JsonObject o = json();
            for (String k : keys) {
                JsonElement e = o.get(k);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return null;
        }

        /** The token the app sends in Authorization, raw or after "Bearer ". */
        String token() {
            String auth = header("Authorization");
            if (auth == null) return null;
            auth = auth.trim();
            if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) auth = auth.substring(7).trim();
            return auth.isEmpty() ? null : auth;
        }

        Store.Session session() {
            Store.Session s = store.session(token());
            if (s == null || store.userById(s.userId) == null) {
                throw new Fail(401, "认证失败，无法访问系统资源");
            }
            return s;
        }

        Store.User user() {
            return store.userById(session().userId);
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        boolean matches(String[] path, Map<String, String> vars) {
            if (path.length != segments.length) return false;
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    HttpApi(Store store) {
        this.store = store;
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Fail f) {
            reply = Reply.envelope(f.code, f.getMessage(), null);
        } catch (Throwable t) {
            System.err.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed");
            t.printStackTrace();
            reply = Reply.envelope(500, "服务器内部错误", null);
        }
        send(ex, reply);
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String[] parts = split(path);
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> vars = new HashMap<>();
            if (!r.matches(parts, vars)) continue;
            pathKnown = true;
            boolean head = method.equals("HEAD") && r.method.equals("GET");
            if (!r.method.equals(method) && !head) continue;
            Req req = new Req(method, path, query, ex.getRequestHeaders(), body);
            req.vars.putAll(vars);
            return r.handler.handle(req);
        }
        Reply r = pathKnown
                ? Reply.envelope(405, "请求方式 '" + method + "' 不支持", null)
                : Reply.envelope(404, "请求地址 '" + path + "' 不存在", null);
        r.httpStatus = pathKnown ? 405 : 404;
        return r;
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] out;
        String type;
        if (reply.raw != null) {
            out = reply.raw;
            type = reply.contentType == null ? "application/octet-stream" : reply.contentType;
        } else {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", reply.code);
            env.put("msg", reply.msg);
            if (reply.data != null) env.put("data", reply.data);
            out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            ex.sendResponseHeaders(reply.httpStatus, -1);
        } else {
            ex.sendResponseHeaders(reply.httpStatus, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /* ==================== 解析 ==================== */

    static String[] split(String path) {
        List<String> list = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) list.add(decode(s, false));
        }
        return list.toArray(new String[0]);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(decode(k, true), decode(v, true));
        }
        return map;
    }

    /** Percent-decoding (and '+' as a space in a query); a malformed escape is kept as it is. */
    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** Splits a multipart/form-data body (RFC 7578) into its parts. */
    static List<Part> multipart(Req req) {
        String type = req.header("Content-Type");
        String boundary = null;
        if (type != null) {
            for (String p : type.split(";")) {
                p = p.trim();
                if (p.regionMatches(true, 0, "boundary=", 0, 9)) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
        }
        if (type == null || !type.toLowerCase().startsWith("multipart/") || boundary == null) {
            throw new Fail(400, "请使用 multipart/form-data 上传");
        }
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(body, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delimiter, headEnd + 4);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            Part part = new Part();
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) {
                    part.name = dispositionParam(value, "name");
                    part.fileName = dispositionParam(value, "filename");
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    part.contentType = value;
                }
            }
            part.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String dispositionParam(String value, String key) {
        for (String p : value.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
