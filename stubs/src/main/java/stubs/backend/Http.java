/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): request, response and routing on
 * the JDK's built-in com.sun.net.httpserver.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    private Http() {
    }

    /** One request as the handlers see it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, List<String>> queryAll = new LinkedHashMap<>();
        final byte[] body;
        final String base;
        final HttpExchange exchange;
        final Map<String, String> vars = new LinkedHashMap<>();

        Req(HttpExchange ex, int port) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod().toUpperCase();
            String rawPath = ex.getRequestURI().getRawPath();
            path = decode(rawPath == null ? "/" : rawPath, false);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String part : rawQuery.split("&")) {
                    if (part.isEmpty()) continue;
                    int eq = part.indexOf('=');
                    String k = decode(eq < 0 ? part : part.substring(0, eq), true);
                    String v = eq < 0 ? "" : decode(part.substring(eq + 1), true);
                    queryAll.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                    query.putIfAbsent(k, v);
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The Authorization value without a "Bearer " prefix, or null. */
        String bearer() {
            String h = header("Authorization");
            if (h == null) return null;
            h = h.trim();
            if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
            return h.isEmpty() ? null : h;
        }

        String q(String name) {
            return query.get(name);
        }

        String q(String name, String def) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int qInt(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        String v(String name) {
            return vars.get(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty body is an empty object. */
        Map<String, Object> jsonBody() {
            String t = bodyText().trim();
            if (t.isEmpty()) return new LinkedHashMap<>();
            try {
                return Json.parseObject(t);
            } catch (RuntimeException e) {
                throw new ApiError(400, "Request body is not a JSON object: " + e.getMessage());
            }
        }

        Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>();
            for (String part : bodyText().split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                m.put(decode(eq < 0 ? part : part.substring(0, eq), true), eq < 0 ? "" : decode(part.substring(eq + 1), true));
            }
            return m;
        }
    }

    /** A response: status, type, headers and body. */
    static final class Res {
        int status;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(Object value) {
            return json(200, value);
        }

        static Res json(int status, Object value) {
            return new Res(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Res html(int status, String html) {
            return new Res(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Res bytes(String type, byte[] body) {
            return new Res(200, type, body);
        }

        static Res empty(int status) {
            return new Res(status, null, new byte[0]);
        }

        static Res redirect(String location) {
            Res r = empty(302);
            r.headers.put("Location", location);
            return r;
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Thrown by handlers: answered as JSON {success:false, message, type, code}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final Map<String, Object> body;

        ApiError(int status, String message) {
            this(status, message, null);
        }

        ApiError(int status, String message, String type) {
            super(message);
            this.status = status;
            this.body = Json.obj("success", false, "code", status, "message", message, "type", type);
        }

        ApiError(int status, Map<String, Object> body) {
            super(String.valueOf(body.get("message")));
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    /** Routes by method and path template; {name} matches one segment, {name*} the rest. */
    static final class Router {
        private final List<Object[]> routes = new ArrayList<>();

        Router on(String methods, String template, Handler h) {
            StringBuilder re = new StringBuilder();
            List<String> names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{([A-Za-z]+)(\\*?)}").matcher(template);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(template.substring(last, m.start())));
                names.add(m.group(1));
                re.append(m.group(2).isEmpty() ? "([^/]*)" : "(.*)");
                last = m.end();
            }
            re.append(Pattern.quote(template.substring(last)));
            routes.add(new Object[]{methods, Pattern.compile(re.toString()), names, h});
            return this;
        }

        @SuppressWarnings("unchecked")
        Res dispatch(Req req) throws Exception {
            boolean pathKnown = false;
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(req.path);
                if (!m.matches()) continue;
                pathKnown = true;
                String methods = (String) r[0];
                String method = req.method.equals("HEAD") ? "GET" : req.method;
                if (!methods.equals("*") && !List.of(methods.split(",")).contains(method)) continue;
                List<String> names = (List<String>) r[2];
                req.vars.clear();
                for (int k = 0; k < names.size(); k++) req.vars.put(names.get(k), m.group(k + 1));
                return ((Handler) r[3]).handle(req);
            }
            if (pathKnown) throw new ApiError(405, "Method " + req.method + " is not served for " + req.path);
            throw new ApiError(404, "No stand-in endpoint for " + req.method + " " + req.path);
        }
    }

    static void send(HttpExchange ex, Res res, boolean head) throws IOException {
        if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        byte[] body = res.body == null ? new byte[0] : res.body;
        boolean noBody = head || res.status == 204 || res.status == 304;
        if (noBody) {
            if (head && body.length > 0) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        }
        ex.close();
    }

    static String decode(String s, boolean plusIsSpace) {
        if (!plusIsSpace) s = s.replace("+", "%2B");
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
