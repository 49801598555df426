/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): analytics and ads. The player
 * logger's specification (built from analytics.json so that every event URL points back here), the
 * collector for those URLs and for posted analytics batches (Richie, RAC and any other), the ad
 * server's ad request (a preroll whose audio and tracking callbacks are on this server) and its
 * tracking callbacks. Everything received is stored and can be read back from /analytics/events.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AnalyticsApi {
    private final Content c;
    private final Store store;

    AnalyticsApi(Content c, Store store) {
        this.c = c;
        this.store = store;
    }

    void routes(Http.Router r) {
        r.on("GET", "/sf/{path*}", this::loggerSpec);
        // The analytics API's event batches (RAC, Richie listening events), posted under its base /sf/.
        r.on("POST", "/sf/analytics/events", req -> collect(req, "events"));
        r.on("GET,POST", "/analytics/collect", req -> collect(req, "logger"));
        r.on("GET", "/analytics/events", this::events);
        r.on("POST,PUT", "/analytics/{channel}", req -> collect(req, req.v("channel")));
        r.on("POST", "/books/analytics-upload/v1/examplemedia", this::richieUpload);
        r.on("GET", "/ads/ad/g/1", this::adRequest);
        r.on("GET,POST", "/ads/track", req -> collect(req, "ad-tracking"));
    }

    /** The logger specification: one URL target on this server, every event the app sends, and the heartbeat interval. */
    private Http.Res loggerSpec(Http.Req req) {
        Map<String, Object> a = c.analytics;
        Map<String, Object> t = Json.map(a, "target");
        String name = Json.str(t, "name", "standin");
        Map<String, Object> targets = Json.obj(name, Json.obj(
                "type", Json.str(t, "type", "url"),
                "base_url", Json.str(t, "base_url", "{base}/analytics/collect?").replace("{base}", req.base),
                "params", Json.map(t, "params")));
        Map<String, Object> events = new LinkedHashMap<>();
        for (String event : Json.strings(a, "events")) {
            Map<String, Object> params = new LinkedHashMap<>();
            for (Map.Entry<String, Object> p : Json.map(a, "event_params").entrySet()) {
                params.put(p.getKey(), String.valueOf(p.getValue()).replace("{event}", event));
            }
            Map<String, Object> spec = Json.obj("targets", List.of(name), "params", Json.obj(name, params));
            if (event.equals("heartbeat")) {
                Map<String, Object> hb = Json.map(a, "heartbeat");
                spec.put("interval", Json.obj("initial_event_timestamps", Json.list(hb, "initial_event_timestamps"),
                        "default", Json.num(hb, "default", 60), "overrides", Json.map(hb, "overrides")));
            }
            events.put(event, spec);
        }
        return Http.Res.json(Json.obj("logger", Json.obj("targets", targets, "events", events)));
    }

    private Http.Res collect(Http.Req req, String channel) {
        Map<String, Object> data = Json.obj("method", req.method, "path", req.path, "query", new LinkedHashMap<>(req.query));
        String body = req.bodyText().trim();
        if (!body.isEmpty()) {
            try {
                data.put("body", Json.parse(body));
            } catch (RuntimeException e) {
                data.put("body", body);
            }
        }
        store.addEvent(channel, data);
        return Http.Res.json(Json.obj("success", true, "channel", channel));
    }

    private Http.Res events(Http.Req req) {
        List<Map<String, Object>> l = store.events(req.q("channel"), req.qInt("offset", 0), req.qInt("limit", 1000));
        return Http.Res.json(Json.obj("events", l, "count", l.size()));
    }

    private Http.Res richieUpload(Http.Req req) {
        Map<String, Object> body = req.jsonBody();
        Map<String, Object> upload = Json.map(body, "analyticsUpload");
        List<Map<String, Object>> events = Json.maps(upload, "events");
        if (events.isEmpty()) throw new Http.ApiError(400, "analyticsUpload.events is empty");
        for (Map<String, Object> e : events) {
            store.addEvent("richie", Json.obj("schema", Json.str(body, "racSchema", ""), "uploaded", upload.get("clientUploadTimestamp"), "event", e));
        }
        return Http.Res.json(Json.obj("success", true, "received", events.size()));
    }

    /** An ad request: one preroll, its audio a tone on this server, its callbacks back to /ads/track. */
    private Http.Res adRequest(Http.Req req) {
        Map<String, Object> ads = Json.map(c.analytics, "ads");
        long seconds = Json.num(ads, "preroll_seconds", 0);
        String asset = req.q("vcid", req.q("caid", ""));
        store.addEvent("ad-request", Json.obj("query", new LinkedHashMap<>(req.query)));
        List<Object> slots = new ArrayList<>();
        List<Object> adList = new ArrayList<>();
        if (seconds > 0) {
            String adId = "standin-preroll";
            String track = req.base + "/ads/track?ad=" + adId + "&asset=" + Http.enc(asset);
            adList.add(Json.obj("adId", adId, "adUnit", "_fw_audio", "required", false, "creatives", List.of(Json.obj(
                    "duration", String.valueOf(seconds),
                    "parameters", List.of(),
                    "creativeRenditions", List.of(Json.obj("creativeRenditionId", adId + "-r1", "parameters", List.of(),
                            "asset", Json.obj("contentType", "audio/wav", "id", adId + "-a1", "name", "Stand-in preroll",
                                    "url", req.base + "/media/ad/" + adId + ".wav")))))));
            slots.add(Json.obj("timePositionClass", "preroll", "timePosition", "0", "source", "standin", "eventCallbacks", List.of(),
                    "selectedAds", List.of(Json.obj("adId", adId, "eventCallbacks", List.of(
                            Json.obj("name", "defaultImpression", "type", "IMPRESSION", "use", "BASE", "url", track + "&cn=defaultImpression"),
                            Json.obj("name", "GENERIC", "type", "GENERIC", "use", "BASE", "url", track + "&et=g"))))));
        }
        return Http.Res.json(Json.obj("networkId", Json.str(ads, "network_id", "standin"), "ads", Json.obj("ads", adList),
                "siteSection", Json.obj("videoPlayer", Json.obj("videoAsset", Json.obj("adSlots", slots, "eventCallbacks", List.of(), "random", String.valueOf(System.nanoTime()))))));
    }
}
