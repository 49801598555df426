/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): the push service that the app's
 * push library talks to. Its remote configuration (checked with the app secret, with ETag and
 * max-age), registration and tag edits (sync; the first registration hands out the device secret),
 * tag retrieval, ping, the inbox (messages from push.json, by tag, each with a ZIP of its page),
 * delivery statistics and location reports. Registrations and reports are kept in memory.
 *
 * Point the library at it with its custom servers: API {base}/push/api/, ping {base}/push/ping/api/,
 * configuration {base}/push/configurations/.
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PushApi {
    private final Content c;
    private final Store store;

    PushApi(Content c, Store store) {
        this.c = c;
        this.store = store;
    }

    void routes(Http.Router r) {
        r.on("GET", "/push/configurations/{secret}/configuration.json", this::configuration);
        r.on("PUT", "/push/api/sync/{key}", this::sync);
        r.on("GET", "/push/api/sync/{key}", this::tags);
        r.on("GET", "/push/api/inbox/{secret}", this::inbox);
        r.on("GET", "/push/files/{file}", this::file);
        r.on("GET,POST", "/push/ping/api/ping/{secret}", this::ping);
        r.on("GET,POST,PUT", "/push/ping/api/delivery/{secret}", this::delivery);
        r.on("GET,POST", "/push/ping/api/location/{secret}/clear", this::clearLocation);
        r.on("GET,POST", "/push/ping/api/location/{secret}/{rest*}", this::location);
    }

    /** The app secret from Basic credentials "secret:<secret>", or null. */
    private static String basicSecret(Http.Req req) {
        String h = req.header("Authorization");
        if (h == null || !h.startsWith("Basic ")) return null;
        try {
            String decoded = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            return decoded.startsWith("secret:") ? decoded.substring(7) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Http.Res configuration(Http.Req req) {
        String secret = req.v("secret");
        if (!secret.equals(basicSecret(req))) throw new Http.ApiError(401, "The app secret does not match");
        String body = Json.write(Json.map(c.push, "configuration"));
        String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
        long maxAge = Json.num(c.push, "configuration_max_age_seconds", 300);
        if (etag.equals(req.header("If-None-Match"))) {
            return Http.Res.empty(304).header("ETag", etag).header("Cache-Control", "max-age=" + maxAge);
        }
        return new Http.Res(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8))
                .header("ETag", etag).header("Cache-Control", "max-age=" + maxAge);
    }

    private Store.PushRegistration registration(String secret) {
        synchronized (store) {
            Store.PushRegistration p = store.push.get(secret);
            if (p == null) throw new Http.ApiError(404, "Unknown device secret");
            return p;
        }
    }

    private static void apply(Store.PushRegistration p, Map<String, Object> body) {
        if (body.containsKey("token")) p.token = Json.str(body, "token", null);
        p.pushEnabled = Json.bool(body, "push_enabled", p.pushEnabled);
        p.inAppEnabled = Json.bool(body, "in_app_enabled", p.inAppEnabled);
        // The library leaves "tags" out when there are none.
        p.tags = Json.strings(body, "tags");
        p.publicKey = Json.str(body, "public_key", null);
        p.authSecret = Json.str(body, "auth_secret", null);
        p.updated = Store.nowSec();
    }

    /** PUT sync/android (first registration, with the app secret) or sync/{device secret} (updates). */
    private Http.Res sync(Http.Req req) {
        String key = req.v("key");
        Map<String, Object> body = req.jsonBody();
        if (key.equals("android") || key.equals("huawei")) {
            if (basicSecret(req) == null) throw new Http.ApiError(401, "First registration needs the app secret");
            Store.PushRegistration p = new Store.PushRegistration();
            p.deviceSecret = UUID.randomUUID().toString().replace("-", "");
            p.service = key;
            p.created = Store.nowSec();
            apply(p, body);
            synchronized (store) {
                store.push.put(p.deviceSecret, p);
            }
            return Http.Res.json(201, p.toJson()).header("X-SPNS-Device-Secret", p.deviceSecret);
        }
        Store.PushRegistration p = registration(key);
        synchronized (store) {
            apply(p, body);
        }
        return Http.Res.json(p.toJson());
    }

    private Http.Res tags(Http.Req req) {
        Store.PushRegistration p = registration(req.v("key"));
        return Http.Res.json(Json.obj("tags", p.tags, "push_enabled", p.pushEnabled, "in_app_enabled", p.inAppEnabled));
    }

    private Http.Res inbox(Http.Req req) {
        Store.PushRegistration p = registration(req.v("secret"));
        List<Object> out = new ArrayList<>();
        if (p.inAppEnabled) {
            for (Map<String, Object> m : Json.maps(c.push, "inbox")) {
                List<String> tags = Json.strings(m, "tags");
                boolean match = tags.isEmpty();
                for (String t : tags) if (p.tags.contains(t)) match = true;
                if (!match) continue;
                long id = Json.num(m, "id", 0);
                out.add(Json.obj("id", id, "title", Json.str(m, "title", ""), "text", Json.str(m, "text", ""),
                        "format", Json.str(m, "format", "fullscreen"), "priority", Json.str(m, "priority", "default"),
                        "retain", Json.bool(m, "retain", false), "popup", Json.bool(m, "popup", false),
                        "timestamp", Json.str(m, "timestamp", ""), "expiry", Json.str(m, "expiry", ""),
                        "zip", req.base + "/push/files/" + id + ".zip", "extra", Json.map(m, "extra")));
            }
        }
        return Http.Res.json(out);
    }

    /** The page of an inbox message, zipped as the library unpacks it. */
    private Http.Res file(Http.Req req) throws IOException {
        String f = req.v("file");
        if (!f.endsWith(".zip")) throw new Http.ApiError(404, "Unknown file " + f);
        String id = f.substring(0, f.length() - 4);
        for (Map<String, Object> m : Json.maps(c.push, "inbox")) {
            if (!String.valueOf(Json.num(m, "id", 0)).equals(id)) continue;
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Http.escapeHtml(Json.str(m, "title", ""))
                    + "</title></head><body><!-- Stand-in for the push service's inbox message --><h1>" + Http.escapeHtml(Json.str(m, "title", ""))
                    + "</h1><p>" + Http.escapeHtml(Json.str(m, "text", "")) + "</p></body></html>";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(html.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return Http.Res.bytes("application/zip", out.toByteArray());
        }
        throw new Http.ApiError(404, "No inbox message " + id);
    }

    private Http.Res ping(Http.Req req) {
        Store.PushRegistration p = registration(req.v("secret"));
        synchronized (store) {
            p.lastPing = Store.nowSec();
        }
        store.addEvent("push-ping", Json.obj("device", p.deviceSecret));
        return Http.Res.json(Json.obj("success", true, "last_ping", p.lastPing));
    }

    private Http.Res delivery(Http.Req req) {
        String secret = req.v("secret");
        registration(secret);
        Object parsed;
        try {
            parsed = Json.parse(req.bodyText().trim().isEmpty() ? "[]" : req.bodyText());
        } catch (RuntimeException e) {
            throw new Http.ApiError(400, "Delivery statistics must be a JSON array");
        }
        if (!(parsed instanceof List)) throw new Http.ApiError(400, "Delivery statistics must be a JSON array");
        int n = 0;
        synchronized (store) {
            for (Object o : (List<?>) parsed) {
                if (!(o instanceof Map)) continue;
                @SuppressWarnings("unchecked") Map<String, Object> status = (Map<String, Object>) o;
                Map<String, Object> rec = Json.obj("device", secret);
                rec.putAll(status);
                store.deliveryStatistics.add(rec);
                n++;
            }
        }
        return Http.Res.json(Json.obj("success", true, "received", n));
    }

    private Http.Res location(Http.Req req) {
        String secret = req.v("secret");
        registration(secret);
        String[] parts = req.v("rest").split("/");
        if (parts.length < 2) throw new Http.ApiError(400, "Latitude and longitude are missing");
        Map<String, Object> loc;
        try {
            loc = Json.obj("latitude", Double.parseDouble(parts[0]), "longitude", Double.parseDouble(parts[1]), "time", Store.now());
        } catch (NumberFormatException e) {
            throw new Http.ApiError(400, "Latitude and longitude must be numbers");
        }
        for (int k = 2; k < parts.length; k++) {
            int eq = parts[k].indexOf('=');
            if (eq > 0) loc.put(parts[k].substring(0, eq), Http.decode(parts[k].substring(eq + 1), true));
        }
        synchronized (store) {
            store.locations.computeIfAbsent(secret, x -> new ArrayList<>()).add(loc);
        }
        return Http.Res.json(Json.obj("success", true, "location", loc));
    }

    private Http.Res clearLocation(Http.Req req) {
        String secret = req.v("secret");
        registration(secret);
        int n;
        synchronized (store) {
            List<Map<String, Object>> l = store.locations.remove(secret);
            n = l == null ? 0 : l.size();
        }
        return Http.Res.json(Json.obj("success", true, "cleared", n));
    }
}
