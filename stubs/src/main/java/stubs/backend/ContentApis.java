/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): the content APIs besides CAPI.
 * Opal (channels, podcasts, episodes, with its filter, sort and page parameters), MCC (playback
 * configuration with stream URLs on this server, geoblock), the Richie episode feed (audio URLs on
 * this server) with its device tokens, the radio playlist API (computed from the clock), the logo
 * icons and the structure API (navigation menus, app configuration).
 */
package stubs.backend;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class ContentApis {
    private static final DateTimeFormatter LOCAL_ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME.withZone(Capi.ZONE);
    private final Content c;
    private final Store store;
    private final AuthApi auth;

    ContentApis(Content c, Store store, AuthApi auth) {
        this.c = c;
        this.store = store;
        this.auth = auth;
    }

    void routes(Http.Router r) {
        r.on("GET", "/opal/v1/channels", req -> opal(req, opalChannels(req)));
        r.on("GET", "/opal/v1/fast-channels", req -> opal(req, new ArrayList<>()));
        r.on("GET", "/opal/v1/podcasts", req -> opal(req, opalPodcasts(req)));
        r.on("GET", "/opal/v1/podcast-episodes", req -> opal(req, opalEpisodes(req)));
        // The data holds audio only: the video resources are empty lists, filtered like the others.
        r.on("GET", "/opal/v1/series", req -> opal(req, new ArrayList<>()));
        r.on("GET", "/opal/v1/videos", req -> opal(req, new ArrayList<>()));
        r.on("GET", "/opal/v1/video-streams", req -> opal(req, new ArrayList<>()));
        r.on("GET", "/opal/v1/search", req -> opal(req, new ArrayList<>()));

        r.on("GET", "/mcc/v2/media/{id}", this::mccMedia);
        r.on("GET", "/mcc/v2/drm/ax/video/{id}", this::mccDrm);
        r.on("GET", "/mcc/geoblock/{id}", req -> Http.Res.json(Json.obj("id", req.v("id"), "allowed", true, "geoblocked", false)));

        r.on("GET", "/books/feeds/v3/Examplemedia/podcast_episode/{file}", this::richieEpisode);
        r.on("GET", "/books/analytics-upload/v1/examplemedia/new-token", this::richieToken);

        r.on("GET", "/playlist/playlist", this::playlist);
        r.on("GET", "/api/icons", this::icons);

        r.on("GET", "/structure/api/navigation/", this::navigation);
        r.on("GET", "/structure/api/navigation", this::navigation);
        r.on("GET", "/structure/api/apps/v1/", this::apps);
        r.on("GET", "/structure/api/apps/v1", this::apps);
    }

    // Opal: JSON:API-like lists with filter[field:op]=value, sort=[-]field, page[limit], page[offset]

    private static Object field(Map<String, Object> resource, String name) {
        if (name.equals("id")) return resource.get("id");
        return Json.map(resource, "attributes").get(name);
    }

    private static int compare(Object a, String b) {
        if (a instanceof Number) {
            try {
                return Double.compare(((Number) a).doubleValue(), Double.parseDouble(b));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b);
            }
        }
        String s = String.valueOf(a);
        try {
            return Instant.parse(s).compareTo(Instant.parse(b));
        } catch (RuntimeException e) {
            return s.compareTo(b);
        }
    }

    private Http.Res opal(Http.Req req, List<Map<String, Object>> all) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> res : all) {
            boolean keep = true;
            for (Map.Entry<String, String> q : req.query.entrySet()) {
                String k = q.getKey();
                if (!k.startsWith("filter[") || !k.endsWith("]")) continue;
                String[] fo = k.substring(7, k.length() - 1).split(":");
                String op = fo.length > 1 ? fo[1] : "is";
                Object v = field(res, fo[0]);
                String want = q.getValue();
                switch (op) {
                    case "in": keep = List.of(want.split(",")).contains(String.valueOf(v)); break;
                    case "is": keep = String.valueOf(v).equals(want); break;
                    case "not": keep = !String.valueOf(v).equals(want); break;
                    case "le": keep = v != null && compare(v, want) <= 0; break;
                    case "lt": keep = v != null && compare(v, want) < 0; break;
                    case "ge": keep = v != null && compare(v, want) >= 0; break;
                    case "gt": keep = v != null && compare(v, want) > 0; break;
                    case "like": keep = v != null && String.valueOf(v).toLowerCase(Locale.ROOT).contains(want.toLowerCase(Locale.ROOT)); break;
                    default: throw new Http.ApiError(400, "Unknown filter operator " + op);
                }
                if (!keep) break;
            }
            if (keep) out.add(res);
        }
        String sort = req.q("sort", "");
        if (!sort.isEmpty()) {
            Comparator<Map<String, Object>> cmp = null;
            for (String key : sort.split(",")) {
                boolean desc = key.startsWith("-");
                String f = desc ? key.substring(1) : key;
                if (f.equals("ruutu_list_weight")) continue;
                Comparator<Map<String, Object>> one = (a, b) -> {
                    Object x = field(a, f), y = field(b, f);
                    if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
                    return compare(x, String.valueOf(y));
                };
                if (desc) one = one.reversed();
                cmp = cmp == null ? one : cmp.thenComparing(one);
            }
            if (cmp != null) out.sort(cmp);
        }
        int offset = Math.max(0, req.qInt("page[offset]", 0));
        int limit = Math.max(0, req.qInt("page[limit]", 100));
        List<Map<String, Object>> page = out.subList(Math.min(offset, out.size()), Math.min(out.size(), offset + limit));
        return Http.Res.json(Json.obj("data", page, "meta", Json.obj("total", out.size(), "count", page.size())));
    }

    private List<Map<String, Object>> opalChannels(Http.Req req) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Content.Channel ch : c.channels.values()) {
            l.add(Json.obj("id", ch.id, "type", "channel", "attributes", Json.obj(
                    "display_name", ch.name,
                    "description", ch.description,
                    "mxmlc_id", ch.mxmlcId,
                    "channel_type", ch.type,
                    "url_alias", ch.alias,
                    "media", Json.obj("images", Json.obj(
                            "main", Content.images(req.base, "channel", ch.id, Content.WIDE),
                            "logo", Content.images(req.base, "channel", ch.id, new int[][]{{64, 64}, {128, 128}, {256, 256}}),
                            "square", Content.images(req.base, "channel", ch.id, Content.SQUARE),
                            "thumbnail", Content.images(req.base, "channel", ch.id, Content.WIDE))),
                    "belongs_to_products", List.of())));
        }
        return l;
    }

    private List<Map<String, Object>> opalPodcasts(Http.Req req) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Content.Series s : c.series.values()) {
            Content.Episode latest = s.latest();
            String published = latest == null ? "2025-01-01T00:00:00Z" : latest.publishedText;
            l.add(Json.obj("id", s.id, "type", "podcast", "attributes", Json.obj(
                    "display_name", s.title,
                    "description", s.description,
                    "feed_url", req.base + "/capi/api/v2/podcast/" + s.id,
                    "modified", published,
                    "link", null,
                    "copyright", s.author,
                    "indexed", published,
                    "publication_date", published,
                    "url_alias", s.alias,
                    "image_cover", Content.image(req.base, "series", s.id, 640, 640),
                    "premium", s.premium,
                    "syvolix_original", s.original,
                    "rss_podcast", false)));
        }
        return l;
    }

    private List<Map<String, Object>> opalEpisodes(Http.Req req) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Content.Episode e : c.allEpisodesNewestFirst()) {
            l.add(Json.obj("id", e.id, "type", "podcast_episode", "attributes", Json.obj(
                    "display_name", e.title,
                    "podcast_display_name", e.series.title,
                    "description", e.description,
                    "podcast_id", e.series.id,
                    "publication_date", e.publishedText,
                    "duration", e.duration,
                    "clip", e.clip,
                    "image_cover", Content.image(req.base, "episode", e.id, 640, 640))));
        }
        return l;
    }

    // MCC: playback configuration; the radio channel's media id is its mxmlc id

    private Http.Res mccMedia(Http.Req req) {
        String id = req.v("id");
        String token = req.header("Authorization");
        Content.Account user = auth.optionalUser(token);
        Content.Channel ch = c.channelByMxmlc(id);
        if (ch == null) ch = c.channels.get(id);
        Content.Episode e = c.episodes.get(id);
        if (ch == null && e == null) {
            return Http.Res.json(404, Json.obj("type", "error", "message", "Media " + id + " not found",
                    "errors", List.of(Json.obj("message", "not found", "path", "id")), "path", "/v2/media/" + id));
        }
        if (e != null && e.premium() && !auth.entitlements(req.bearer()).contains(Json.str(Json.maps(c.commerce, "products").get(0), "id", ""))) {
            return Http.Res.json(403, Json.obj("type", "error", "message", user == null ? "Kirjaudu sisään ja tilaa kuunnellaksesi." : "Tämä sisältö vaatii tilauksen.",
                    "errors", List.of(Json.obj("message", "subscription_required", "path", "online_rights")), "path", "/v2/media/" + id));
        }
        boolean radio = ch != null;
        String mediaId = radio ? String.valueOf(ch.mxmlcId) : e.id;
        String url = radio ? Content.radioAudio(req.base, ch) : Content.episodeAudio(req.base, e);
        Map<String, Object> stream = Json.obj("url", url, "withCredentials", false, "token", null);
        String kind = radio ? "channel" : "episode";
        String kindId = radio ? ch.id : e.id;
        Instant now = Instant.now();
        Map<String, Object> metadata = Json.obj(
                "parentId", radio ? -1 : intId(e.series.id),
                "channelId", radio ? ch.mxmlcId : -1,
                "channelName", radio ? ch.name : "",
                "mediaId", mediaId,
                "seriesId", radio ? null : intId(e.series.id),
                "channelLogo", radio ? Content.image(req.base, "channel", ch.id, 128, 128) : "",
                "ageLimit", "S",
                "ageLimitText", "",
                "paid", false,
                "programName", radio ? ch.name : e.title,
                "description", radio ? ch.description : e.description,
                "seriesRedirectTitle", "",
                "seriesRedirectUrl", "",
                "seriesRedirectImage", "",
                "recommendationRedirectUrl", "",
                "notification", "",
                "nextInSequence", "",
                "warningSymbols", List.of(),
                "online_rights", List.of(Json.obj("id", "right-" + mediaId, "type", "free", "product_id", null,
                        "start_date", now.minusSeconds(86400L * 365).toString(), "end_date", now.plusSeconds(86400L * 3650).toString())),
                "library", radio ? "radio" : "podcast");
        Map<String, Object> playback = Json.obj(
                "mediaType", radio ? "audio_webradio" : "audio_podcast",
                "allowEmbed", true,
                "runtime", radio ? 0 : e.duration,
                "breaks", null,
                "endCredits", 0,
                "endCreditsActual", 0,
                "adErrorText", "",
                "geoblock", Json.obj("enabled", false, "url", req.base + "/mcc/geoblock/" + mediaId),
                "drm", Json.obj("enabled", false, "assetId", ""),
                "media", Json.obj("images", Json.obj("thumbnail", Content.images(req.base, kind, kindId, Content.WIDE)),
                        "streamUrls", Json.obj("android", stream, "audioHls", null, "audioMp3", null, "http", stream, "cast", stream)),
                "markAsWatchedThreshold", radio ? null : Math.max(1, e.duration - 5),
                "showUpcomingThreshold", null);
        Map<String, Object> passthrough = new LinkedHashMap<>();
        passthrough.put("media_id", mediaId);
        passthrough.put("program_name", radio ? ch.name : e.title);
        return Http.Res.json(Json.obj("type", "video",
                "clip", Json.obj("playback", playback, "metadata", metadata, "buffer", Json.obj("min", 2, "max", 30), "passthroughVariables", passthrough),
                "freewheelAdTags", null));
    }

    /** Numeric ids as numbers; an id that is not a number has none (-1). */
    private static int intId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Http.Res mccDrm(Http.Req req) {
        String id = req.v("id");
        return Http.Res.json(404, Json.obj("success", false, "message", "Media " + id + " has no DRM",
                "errors", List.of(Json.obj("message", "drm_not_enabled", "path", "/v2/drm/ax/video/" + id)),
                "drmTypes", Json.obj("widevine", Json.obj("licenseServer", "")),
                "streams", Json.obj("dashWidevine", Json.obj("licenseServiceMessage", "", "url", ""))));
    }

    // Richie: the episode feed the player reads audio from

    private Http.Res richieEpisode(Http.Req req) {
        String file = req.v("file");
        if (!file.endsWith(".json")) throw new Http.ApiError(404, "Not an episode feed: " + file);
        Content.Episode e = c.episodes.get(file.substring(0, file.length() - 5));
        if (e == null) throw new Http.ApiError(404, "Episode " + file + " not found");
        String token = req.q("token");
        if (token != null && !token.isBlank()) auth.optionalUser(token);
        Content.Series s = e.series;
        long audioLength = 44 + 2L * MediaFiles.SAMPLE_RATE * e.duration;
        Map<String, Object> sample = null;
        if (e.premium() && e.sample > 0) {
            sample = Json.obj("audio_url", Content.sampleAudio(req.base, e), "audio_duration", e.sample, "audio_length", 44 + 2L * MediaFiles.SAMPLE_RATE * e.sample);
        }
        Instant now = Instant.now();
        List<Map<String, Object>> products = Json.maps(c.commerce, "products");
        Map<String, Object> period = e.premium()
                ? Json.obj("product", products.isEmpty() ? null : Json.str(products.get(0), "id", ""), "type", "paid",
                        "start_date", now.minusSeconds(86400L * 365).toString(), "end_date", now.plusSeconds(86400L * 3650).toString())
                : Json.obj("product", null, "type", "free", "start_date", now.minusSeconds(86400L * 365).toString(), "end_date", now.plusSeconds(86400L * 3650).toString());
        Map<String, Object> analyticsData = Json.obj("media_type_b", "audio_podcast", "series_id", s.id, "series_title", s.title,
                "episode_id", e.id, "program_name", e.title);
        Map<String, Object> ads = Json.map(c.analytics, "ads");
        Map<String, Object> adTags = null;
        if (s.ads && Json.num(ads, "preroll_seconds", 0) > 0) {
            adTags = Json.obj("freewheel", Json.obj("network_id", Json.str(ads, "network_id", "standin"), "sponsored_ids", "",
                    "profiles", Json.obj("audio_android", "standin_audio_android", "video_android", "standin_video_android"),
                    "server_url", req.base + "/ads", "video_asset_custom_id", e.id));
        }
        return Http.Res.json(Json.obj("data", Json.obj(
                "guid", e.id,
                "series_title", s.title,
                "series_guid", s.id,
                "author", s.author,
                "title", e.title,
                "description", e.description,
                "publication_date", e.publishedText,
                "cover_url", Content.image(req.base, "episode", e.id, 640, 640),
                "audio_url", Content.episodeAudio(req.base, e),
                "audio_duration", e.duration,
                "audio_length", audioLength,
                "audio_sample", sample,
                "last_modified", e.publishedText,
                "availability_periods", List.of(period),
                "analytics_data", analyticsData,
                "ad_tags", adTags,
                "tags", s.categories)));
    }

    private Http.Res richieToken(Http.Req req) {
        String t = UUID.randomUUID().toString();
        synchronized (store) {
            store.richieDeviceTokens.add(t);
        }
        return Http.Res.json(Json.obj("message", "ok", "token", t));
    }

    // Radio playlist: each channel rotates through its tracks, track_minutes each

    private Http.Res playlist(Http.Req req) {
        String channelParam = req.q("channel", "");
        if (channelParam.isEmpty()) throw new Http.ApiError(400, "channel is missing");
        List<Content.Channel> chans = new ArrayList<>();
        for (String id : channelParam.split(",")) {
            Content.Channel ch = c.channelByIdOrAlias(id.trim());
            if (ch != null) chans.add(ch);
        }
        boolean distinct = Boolean.parseBoolean(req.q("distinct", "false"));
        int limit = Math.max(1, req.qInt("limit", 20));
        int offset = Math.max(0, req.qInt("next_token", 0));
        long now = Store.nowSec();
        List<Map<String, Object>> entries = new ArrayList<>();
        int depth = distinct ? 1 : offset + limit;
        for (Content.Channel ch : chans) {
            long start = c.trackStart(ch, now);
            for (int k = 0; k < depth; k++) {
                long t = start - (long) k * ch.trackMinutes * 60;
                String[] track = c.trackAt(ch, t);
                entries.add(Json.obj("timestamp", t, "date", LOCAL_ISO.format(Instant.ofEpochSecond(t)), "channel", intId(ch.id),
                        "artist", track[0], "song", track[1]));
            }
        }
        entries.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("timestamp")).reversed());
        List<Map<String, Object>> page = distinct ? entries : entries.subList(Math.min(offset, entries.size()), Math.min(entries.size(), offset + limit));
        return Http.Res.json(Json.obj("items", page, "next_token", distinct ? 0 : offset + page.size()));
    }

    private Http.Res icons(Http.Req req) {
        List<Object> icons = new ArrayList<>();
        for (Content.Channel ch : c.channels.values()) {
            icons.add(Json.obj("id", "logo-" + ch.id, "description", ch.description, "name", ch.name,
                    "images", Json.obj("size1", Content.image(req.base, "channel", ch.id, 32, 32), "size2", Content.image(req.base, "channel", ch.id, 64, 64),
                            "size3", Content.image(req.base, "channel", ch.id, 128, 128), "size4", Content.image(req.base, "channel", ch.id, 256, 256)),
                    "related_ids", List.of(ch.id, String.valueOf(ch.mxmlcId)), "always_show", true));
        }
        return Http.Res.json(Json.obj("icons", icons));
    }

    // Structure

    private Http.Res navigation(Http.Req req) {
        String menu = req.q("menu_name", "main");
        Map<String, Object> menus = Json.map(c.structure, "menus");
        if (!menus.containsKey(menu)) throw new Http.ApiError(404, "No menu named " + menu);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : Json.maps(menus, menu)) {
            Map<String, Object> action;
            if (m.containsKey("page_id")) action = Json.obj("page_id", Json.str(m, "page_id", ""));
            else if (m.containsKey("function")) action = Json.obj("function", Json.str(m, "function", ""), "param", Json.str(m, "param", ""));
            else action = Json.obj("url", Json.str(m, "url", ""));
            items.add(Json.obj("action", action, "css_classes", List.of(), "default", Json.bool(m, "default", false), "id", Json.str(m, "id", ""),
                    "label", Json.obj("ds_icon", null, "image", Json.obj("default", "", "hover", ""), "text", Json.str(m, "text", "")),
                    "children", null, "userroles", m.get("userroles")));
        }
        return Http.Res.json(Json.obj("menu_items", Json.obj("debug", List.of("clients=" + req.q("clients", ""), "menu_name=" + menu),
                "items", items, "modified", Json.str(c.structure, "modified", ""))));
    }

    /** The app configuration of the requested client, in both key forms the app's two JSON readers use. */
    private Http.Res apps(Http.Req req) {
        String client = req.q("clients", "");
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> a : Json.maps(c.structure, "apps")) {
            if (!client.isEmpty() && !Json.strings(a, "clients").contains(client)) continue;
            apps.add(appJson(a));
        }
        if (apps.isEmpty()) throw new Http.ApiError(404, "No app configuration for client " + client);
        return Http.Res.json(Json.obj("apps", Json.obj("apps", apps, "debug", List.of("clients=" + client), "modified", Json.str(c.structure, "modified", ""))));
    }

    private static Map<String, Object> bothForms(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            out.put(e.getKey(), e.getValue());
            out.put(camel(e.getKey()), e.getValue());
        }
        return out;
    }

    private static String camel(String snake) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char ch : snake.toCharArray()) {
            if (ch == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(ch) : ch);
            up = false;
        }
        return b.toString();
    }

    private static Map<String, Object> appJson(Map<String, Object> a) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", Json.num(a, "id", 0));
        for (String key : List.of("app_behaviour_config", "blacklisted_versions", "minimum_version", "recommended_version", "richie_config", "cdp_config")) {
            Map<String, Object> v = bothForms(Json.map(a, key));
            if (key.equals("blacklisted_versions")) v.put("versionCodes", v.get("version_code"));
            out.put(key, v);
            out.put(camel(key), v);
        }
        Map<String, Object> cmp = a.get("cmp_config") == null ? null : Json.map(a, "cmp_config");
        out.put("cmp_config", cmp);
        out.put("cmpConfig", cmp);
        return out;
    }
}
