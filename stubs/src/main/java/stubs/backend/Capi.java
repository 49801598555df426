/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): the component API (CAPI v2). Pages
 * and their components come from pages.json; every component's items are computed from the data
 * files and the request: the page's context parameters (current podcast, episode, category or
 * channel, search term), the signed-in user (user_auth_token) and what that user has stored
 * (favourites, listening history). Components page with offset and limit.
 */
package stubs.backend;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Capi {
    static final ZoneId ZONE = ZoneId.of("Europe/Helsinki");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d.M.yyyy", Locale.ROOT).withZone(ZONE);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT).withZone(ZONE);
    /** Context parameters a page passes on to its components. */
    private static final List<String> CONTEXT = List.of("current_podcast_id", "current_series_id", "current_podcast_episode_id",
            "current_channel_id", "current_category_id", "search_term", "current_series_content_order_direction", "switch_sorting", "app", "client");
    private static final List<String> SCOPES = List.of("current_podcast_episode_id", "current_podcast_id", "current_channel_id", "current_category_id");

    private final Content c;
    private final Store store;
    private final AuthApi auth;
    private final int defaultLimit;
    private final Map<String, Map<String, Object>> componentSpecs = new LinkedHashMap<>();

    Capi(Content c, Store store, AuthApi auth) {
        this.c = c;
        this.store = store;
        this.auth = auth;
        defaultLimit = (int) Json.num(c.pages, "default_limit", 20);
        for (Map<String, Object> p : Json.maps(c.pages, "pages")) indexSpecs(Json.maps(p, "components"));
        for (Object t : Json.map(c.pages, "templates").values()) {
            @SuppressWarnings("unchecked") Map<String, Object> tm = (Map<String, Object>) t;
            indexSpecs(Json.maps(tm, "components"));
        }
    }

    private void indexSpecs(List<Map<String, Object>> specs) {
        for (Map<String, Object> s : specs) {
            componentSpecs.put(Json.str(s, "id", ""), s);
            indexSpecs(Json.maps(s, "tabs"));
        }
    }

    void routes(Http.Router r) {
        r.on("GET", "/capi/api/v2/page/{id}", req -> page(req, req.v("id")));
        r.on("GET", "/capi/api/v2/component/{id}", req -> Http.Res.json(component(req, req.v("id"))));
        r.on("GET", "/capi/api/v2/{type}/alias/{alias}", this::byAlias);
        r.on("GET", "/capi/api/v2/{type}/{id}", req -> typedPage(req, req.v("type"), req.v("id")));
    }

    // Pages

    /** A request's context: its query, with the signed-in user resolved from user_auth_token. */
    private final class Ctx {
        final Http.Req req;
        final Map<String, String> params = new LinkedHashMap<>();
        final Content.Account user;
        final boolean hasToken;

        Ctx(Http.Req req, Map<String, String> extra) {
            this.req = req;
            params.putAll(req.query);
            params.putAll(extra);
            hasToken = params.containsKey("user_auth_token") || params.containsKey("user_access_token");
            String token = params.getOrDefault("user_auth_token", "");
            if (token.isBlank()) token = params.getOrDefault("user_access_token", "");
            user = auth.optionalUser(token);
        }

        String p(String name) {
            String v = params.get(name);
            return v == null || v.isBlank() ? null : v;
        }
    }

    private Map<String, Object> pageSpec(String id) {
        for (Map<String, Object> p : Json.maps(c.pages, "pages")) if (Json.str(p, "id", "").equals(id)) return p;
        return null;
    }

    private Http.Res page(Http.Req req, String id) {
        Map<String, Object> spec = pageSpec(id);
        if (spec == null) throw new Http.ApiError(404, Json.obj("message", "Page " + id + " not found", "id", id));
        Ctx ctx = new Ctx(req, Map.of());
        return Http.Res.json(buildPage(ctx, id, Json.str(spec, "title", ""), Json.str(spec, "internalclass", ""), null, Json.maps(spec, "components")));
    }

    private static String normalType(String type) {
        String t = type.toLowerCase(Locale.ROOT).replace('-', '_');
        if (t.endsWith("_id")) t = t.substring(0, t.length() - 3);
        switch (t) {
            case "series": case "syvolix_series_rss": return "podcast";
            case "episode": case "audio": return "podcast_episode";
            case "category": return "podcast_category";
            case "radio": case "channel": return "radio_channel";
            default: return t;
        }
    }

    private Http.Res typedPage(Http.Req req, String type, String id) {
        String t = normalType(type);
        if (t.equals("page")) return page(req, id);
        Map<String, String> extra = new LinkedHashMap<>();
        String title, contentId;
        switch (t) {
            case "podcast": {
                Content.Series s = c.seriesByIdOrAlias(id);
                if (s == null) throw new Http.ApiError(404, Json.obj("message", "Podcast " + id + " not found"));
                extra.put("current_podcast_id", s.id);
                title = s.title;
                contentId = s.id;
                break;
            }
            case "podcast_episode": {
                Content.Episode e = c.episodes.get(id);
                if (e == null) throw new Http.ApiError(404, Json.obj("message", "Episode " + id + " not found"));
                extra.put("current_podcast_episode_id", e.id);
                extra.put("current_podcast_id", e.series.id);
                title = e.title;
                contentId = e.id;
                break;
            }
            case "podcast_category": {
                Content.Category cat = c.categories.get(id);
                if (cat == null) throw new Http.ApiError(404, Json.obj("message", "Category " + id + " not found"));
                extra.put("current_category_id", cat.id);
                title = cat.name;
                contentId = cat.id;
                break;
            }
            case "radio_channel": {
                Content.Channel ch = c.channelByIdOrAlias(id);
                if (ch == null) throw new Http.ApiError(404, Json.obj("message", "Channel " + id + " not found"));
                extra.put("current_channel_id", ch.id);
                title = ch.name;
                contentId = ch.id;
                break;
            }
            default:
                throw new Http.ApiError(404, Json.obj("message", "Unknown page type " + type));
        }
        Map<String, Object> template = Json.map(Json.map(c.pages, "templates"), t);
        Ctx ctx = new Ctx(req, extra);
        return Http.Res.json(buildPage(ctx, t + "-" + contentId, title, Json.str(template, "internalclass", t), contentId, Json.maps(template, "components")));
    }

    private Http.Res byAlias(Http.Req req) {
        String t = normalType(req.v("type"));
        String alias = req.v("alias");
        String id = null;
        if (t.equals("podcast")) {
            Content.Series s = c.seriesByIdOrAlias(alias);
            if (s != null) id = s.id;
        } else if (t.equals("radio_channel")) {
            Content.Channel ch = c.channelByIdOrAlias(alias);
            if (ch != null) id = ch.id;
        } else if (t.equals("podcast_category")) {
            if (c.categories.containsKey(alias)) id = alias;
        } else if (t.equals("podcast_episode")) {
            if (c.episodes.containsKey(alias)) id = alias;
        }
        if (id == null) throw new Http.ApiError(404, Json.obj("message", "No " + t + " with alias " + alias));
        return typedPage(req, t, id);
    }

    private Map<String, Object> buildPage(Ctx ctx, String id, String title, String internalClass, String contentId, List<Map<String, Object>> specs) {
        List<Object> components = new ArrayList<>();
        for (Map<String, Object> spec : specs) components.add(buildComponent(ctx, spec, null, 0, limitOf(spec)));
        return Json.obj(
                "id", id,
                "content_id", contentId,
                "heading", Json.obj("label", label(title, null)),
                "metadata", Json.obj("title", title, "internalclass", internalClass),
                "components", components);
    }

    private int limitOf(Map<String, Object> spec) {
        return (int) Json.num(spec, "limit", defaultLimit);
    }

    // Components

    /** A component by id, with paging; "id~group" addresses one group of a search component. */
    private Map<String, Object> component(Http.Req req, String id) {
        String group = null;
        String specId = id;
        int tilde = id.indexOf('~');
        if (tilde > 0) {
            specId = id.substring(0, tilde);
            group = id.substring(tilde + 1);
        }
        Map<String, Object> spec = componentSpecs.get(specId);
        if (spec == null) throw new Http.ApiError(404, Json.obj("message", "Component " + id + " not found"));
        Ctx ctx = new Ctx(req, Map.of());
        int offset = Math.max(0, req.qInt("offset", 0));
        int limit = Math.max(0, req.qInt("limit", limitOf(spec)));
        return buildComponent(ctx, spec, group, offset, limit);
    }

    private static Map<String, Object> label(String text, String pageId) {
        return Json.obj("text", text, "label_parts", List.of(), "image", Map.of(), "action", pageId == null ? null : Json.obj("page_id", pageId));
    }

    private Map<String, Object> buildComponent(Ctx ctx, Map<String, Object> spec, String group, int offset, int limit) {
        String id = Json.str(spec, "id", "");
        String type = Json.str(spec, "type", "Grid");
        String style = Json.str(spec, "style", "Card");
        String source = Json.str(spec, "source", "");
        String title = Json.str(spec, "title", null);
        boolean personal = Json.bool(spec, "personal", false);
        String placeholder = Json.str(spec, "placeholder", null);

        List<Object> all;
        String itemType;
        if (type.equals("TabContainer")) {
            all = new ArrayList<>();
            for (Map<String, Object> tab : Json.maps(spec, "tabs")) all.add(buildComponent(ctx, tab, null, 0, limitOf(tab)));
            itemType = "component";
        } else if (source.equals("search")) {
            return searchComponent(ctx, spec, group, offset, limit);
        } else {
            Object[] computed = items(ctx, spec, source);
            all = castList(computed[0]);
            itemType = (String) computed[1];
        }
        int from = Math.min(offset, all.size());
        List<Object> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));

        Map<String, String> query = new LinkedHashMap<>();
        for (String k : CONTEXT) if (ctx.params.containsKey(k)) query.put(k, ctx.params.get(k));
        if (personal) query.put("user_auth_token", "");
        if (Json.bool(spec, "switches", false)) page = sortable(ctx, query, page);
        // A personal component's items are the user's, whom only a request with a user token names.
        if (personal && !ctx.hasToken) page = new ArrayList<>();
        // A component of a series, episode, channel or category page has its own address for each of them.
        String url = ctx.req.base + "/capi/api/v2/component/" + id + scope(ctx);
        if (source.equals("paywall")) {
            // The paywall page's first component points at the paywall products; the app fills in the tokens.
            url = ctx.req.base + "/capi/api/v2/paywall/products";
            query.put("user_access_token", "");
            query.put("user_auth_token", "");
        } else {
            query.put("limit", String.valueOf(limit));
            query.put("offset", "0");
        }

        String morePage = Json.str(spec, "more_page", null);
        Map<String, Object> options = Json.obj(
                "style", style,
                "preload_items", false,
                "auto_load_more", all.size() > page.size(),
                "hide_component", null,
                "limit", null,
                "active", null,
                "headers", Json.obj("Cache-Control", personal ? "no-store" : "max-age=60"),
                "more_link", morePage == null ? null : Json.obj("label", "Näytä kaikki", "target", Json.obj("type", "page_id", "value", morePage)));

        Map<String, Object> comp = Json.obj(
                "id", id,
                "uuid", id + "-" + Integer.toHexString(query.hashCode()),
                "type", type,
                "source_item_type", itemType,
                "label", title == null ? null : label(title, morePage),
                "options", options,
                "switches", Json.bool(spec, "switches", false) ? sortSwitches(ctx) : null,
                "link", morePage == null ? null : Json.obj("href", "/page/" + morePage, "label", title, "action", null,
                        "target", Json.obj("type", "page_id", "value", morePage), "params", null),
                "placeholder", all.isEmpty() && placeholder != null ? Json.obj("text", placeholder) : null,
                "content", Json.obj(
                        "default_item_style", style,
                        "hits", all.size(),
                        "items", page,
                        "query", Json.obj("url", url, "params", query),
                        "responseContext", List.of(Json.obj("name", "generated", "content", Instant.now().toString()))));
        return comp;
    }

    private static String scope(Ctx ctx) {
        for (String k : SCOPES) if (ctx.params.containsKey(k)) return "~" + ctx.params.get(k);
        return "";
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return (List<Object>) o;
    }

    /**
     * A sortable component (a series' episodes, as a tab container) carries its order in its query, which
     * the app sets to the order the user chose before it loads the items; on a page the items are left
     * for that load.
     */
    private static List<Object> sortable(Ctx ctx, Map<String, String> query, List<Object> items) {
        boolean oldestFirst = "asc".equals(ctx.p("current_series_content_order_direction")) || "2".equals(ctx.p("switch_sorting"));
        query.putIfAbsent("current_series_content_order_direction", oldestFirst ? "asc" : "desc");
        query.putIfAbsent("switch_sorting", oldestFirst ? "1" : "0");
        query.putIfAbsent("user_sort", oldestFirst ? "publication_date" : "");
        return ctx.req.path.startsWith("/capi/api/v2/component/") ? items : new ArrayList<>();
    }

    private static List<Object> sortSwitches(Ctx ctx) {
        boolean oldestFirst = "asc".equals(ctx.p("current_series_content_order_direction")) || "2".equals(ctx.p("switch_sorting"));
        return List.of(Json.obj("name", "Järjestys", "options", List.of(
                Json.obj("label", "Uusimmat ensin", "default", !oldestFirst, "action", Json.obj("params", Json.obj("switch_sorting", 1))),
                Json.obj("label", "Vanhimmat ensin", "default", oldestFirst, "action", Json.obj("params", Json.obj("switch_sorting", 2))))));
    }

    /** Search: one nested component per kind of hit (series, episodes, channels) that has hits. */
    private Map<String, Object> searchComponent(Ctx ctx, Map<String, Object> spec, String group, int offset, int limit) {
        String id = Json.str(spec, "id", "");
        String q = ctx.p("search_term");
        String placeholder = Json.str(spec, "placeholder", "Ei hakutuloksia.");
        List<Object[]> groups = new ArrayList<>();
        if (q != null) {
            List<Object> series = new ArrayList<>();
            for (Content.Series s : c.searchSeries(q)) series.add(seriesItem(ctx, s));
            List<Object> episodes = new ArrayList<>();
            for (Content.Episode e : c.searchEpisodes(q)) episodes.add(episodeItem(ctx, e));
            List<Object> channels = new ArrayList<>();
            for (Content.Channel ch : c.searchChannels(q)) channels.add(channelItem(ctx, ch));
            groups.add(new Object[]{"series", "Sarjat", "podcast", series});
            groups.add(new Object[]{"episodes", "Jaksot", "podcast_episode", episodes});
            groups.add(new Object[]{"channels", "Radiokanavat", "radio_channel", channels});
        }
        Map<String, String> query = new LinkedHashMap<>();
        for (String k : CONTEXT) if (ctx.params.containsKey(k)) query.put(k, ctx.params.get(k));
        query.put("limit", String.valueOf(limit));
        query.put("offset", "0");

        List<Object> nested = new ArrayList<>();
        int total = 0;
        for (Object[] g : groups) {
            List<Object> hits = castList(g[3]);
            total += hits.size();
            if (hits.isEmpty() || (group != null && !group.equals(g[0]))) continue;
            int from = group == null ? 0 : Math.min(offset, hits.size());
            List<Object> page = new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + limit)));
            nested.add(Json.obj(
                    "id", id + "~" + g[0],
                    "uuid", id + "~" + g[0] + "-" + Integer.toHexString(query.hashCode()),
                    "type", "Grid",
                    "source_item_type", g[2],
                    "label", label((String) g[1] + " (" + hits.size() + ")", null),
                    "options", Json.obj("style", "Card", "auto_load_more", hits.size() > page.size(), "preload_items", false),
                    "switches", null, "link", null, "placeholder", null,
                    "content", Json.obj("default_item_style", "Card", "hits", hits.size(), "items", page,
                            "query", Json.obj("url", ctx.req.base + "/capi/api/v2/component/" + id + "~" + g[0], "params", query))));
        }
        if (group != null) {
            if (nested.isEmpty()) {
                return Json.obj("id", id + "~" + group, "uuid", id + "~" + group, "type", "Grid", "source_item_type", "",
                        "label", null, "options", null, "switches", null, "link", null, "placeholder", Json.obj("text", placeholder),
                        "content", Json.obj("default_item_style", "Card", "hits", 0, "items", List.of(),
                                "query", Json.obj("url", ctx.req.base + "/capi/api/v2/component/" + id + "~" + group, "params", query)));
            }
            @SuppressWarnings("unchecked") Map<String, Object> only = (Map<String, Object>) nested.get(0);
            return only;
        }
        return Json.obj(
                "id", id,
                "uuid", id + "-" + Integer.toHexString(query.hashCode()),
                "type", Json.str(spec, "type", "SearchResults"),
                "source_item_type", "search",
                "label", label(Json.str(spec, "title", "Hakutulokset"), null),
                "options", Json.obj("style", "Component", "preload_items", false, "auto_load_more", false),
                "switches", null, "link", null,
                "placeholder", total == 0 ? Json.obj("text", q == null ? "Kirjoita hakusana." : placeholder) : null,
                "content", Json.obj(
                        "default_item_style", "Component",
                        "hits", nested.size(),
                        "items", nested,
                        "query", Json.obj("url", ctx.req.base + "/capi/api/v2/component/" + id, "params", query),
                        "responseContext", q == null ? List.of() : List.of(Json.obj("name", "search_term", "content", q), Json.obj("name", "total", "content", String.valueOf(total)))));
    }

    // Sources: every list is computed here from the data and the request

    private Object[] items(Ctx ctx, Map<String, Object> spec, String source) {
        List<Object> out = new ArrayList<>();
        String kind;
        switch (source) {
            case "series": {
                Map<String, Object> f = Json.map(spec, "filter");
                for (Content.Series s : c.series.values()) {
                    if (f.containsKey("featured") && Json.bool(f, "featured", false) != s.featured) continue;
                    if (f.containsKey("original") && Json.bool(f, "original", false) != s.original) continue;
                    if (f.containsKey("premium") && Json.bool(f, "premium", false) != s.premium) continue;
                    if (f.containsKey("category") && !s.categories.contains(Json.str(f, "category", ""))) continue;
                    out.add(seriesItem(ctx, s));
                }
                kind = "podcast";
                break;
            }
            case "latest_episodes":
                for (Content.Episode e : c.allEpisodesNewestFirst()) if (!e.clip) out.add(episodeItem(ctx, e));
                kind = "podcast_episode";
                break;
            case "series_header": {
                Content.Series s = currentSeries(ctx);
                if (s != null) out.add(seriesItem(ctx, s));
                kind = "podcast";
                break;
            }
            case "series_episodes": {
                Content.Series s = currentSeries(ctx);
                boolean oldestFirst = "asc".equals(ctx.p("current_series_content_order_direction")) || "2".equals(ctx.p("switch_sorting"));
                if (s != null) for (Content.Episode e : c.episodesOf(s, !oldestFirst)) out.add(episodeItem(ctx, e));
                kind = "podcast_episode";
                break;
            }
            case "related_series": {
                Content.Series cur = currentSeries(ctx);
                if (cur != null) {
                    for (Content.Series s : c.series.values()) {
                        if (s == cur) continue;
                        for (String cat : s.categories) {
                            if (cur.categories.contains(cat)) {
                                out.add(seriesItem(ctx, s));
                                break;
                            }
                        }
                    }
                }
                kind = "podcast";
                break;
            }
            case "episode": {
                Content.Episode e = c.episodes.get(String.valueOf(ctx.p("current_podcast_episode_id")));
                if (e != null) out.add(episodeItem(ctx, e));
                kind = "podcast_episode";
                break;
            }
            case "channel": {
                Content.Channel ch = c.channelByIdOrAlias(ctx.p("current_channel_id"));
                if (ch != null) out.add(channelItem(ctx, ch));
                kind = "radio_channel";
                break;
            }
            case "channel_playlist": {
                Content.Channel ch = c.channelByIdOrAlias(ctx.p("current_channel_id"));
                if (ch != null) {
                    StringBuilder text = new StringBuilder();
                    long now = Store.nowSec();
                    long start = c.trackStart(ch, now);
                    for (int k = 0; k < 5; k++) {
                        long t = start - (long) k * ch.trackMinutes * 60;
                        String[] track = c.trackAt(ch, t);
                        text.append(CLOCK.format(Instant.ofEpochSecond(t))).append("  ").append(track[0]).append(" - ").append(track[1]).append('\n');
                    }
                    out.add(textItem(Json.str(spec, "id", ""), "TextDisplay", "Soittolista", text.toString().trim()));
                }
                kind = "text";
                break;
            }
            case "categories":
                for (Content.Category cat : c.categories.values()) out.add(categoryItem(ctx, cat));
                kind = "podcast_category";
                break;
            case "category_series": {
                String cat = ctx.p("current_category_id");
                for (Content.Series s : c.series.values()) if (s.categories.contains(cat)) out.add(seriesItem(ctx, s));
                kind = "podcast";
                break;
            }
            case "radio_channels":
            case "radio_now_playing":
                for (Content.Channel ch : c.channels.values()) out.add(channelItem(ctx, ch));
                kind = "radio_channel";
                break;
            case "searchbox":
                // The app reads a search box without name mapping (sourceItemType).
                out.add(Json.obj("type", "SearchBox", "id", Json.str(spec, "id", "") + "-box", "source_item_type", "search", "sourceItemType", "search"));
                kind = "search";
                break;
            case "text":
            case "markdown":
                // A text for signed-out users (a sign-in hint) is left out for a signed-in one.
                if (ctx.user == null || !Json.bool(spec, "signed_out", false)) out.add(textItem(Json.str(spec, "id", ""), source.equals("text") ? "TextDisplay" : "MarkdownDisplay",
                        Json.str(spec, "title", ""), Json.str(spec, "text", "")));
                kind = "text";
                break;
            case "favorites_series":
                if (ctx.user != null) {
                    for (Store.Bookmark b : newestFirst(store.bookmarksOf(ctx.user.sub))) {
                        if (!b.list.equals("favorites") && !b.list.equals("my_list")) continue;
                        Content.Series s = c.seriesByIdOrAlias(b.contentId);
                        if (s != null) out.add(seriesItem(ctx, s));
                    }
                }
                kind = "podcast";
                break;
            case "favorite_episodes":
                if (ctx.user != null) {
                    for (Store.Bookmark b : newestFirst(store.bookmarksOf(ctx.user.sub))) {
                        if (!b.list.equals("saved_episodes")) continue;
                        Content.Episode e = c.episodes.get(b.contentId);
                        if (e != null) out.add(episodeItem(ctx, e));
                    }
                }
                kind = "podcast_episode";
                break;
            case "new_episodes":
                if (ctx.user != null) {
                    Set<String> fav = favouriteSeries(ctx.user);
                    for (Content.Episode e : c.allEpisodesNewestFirst()) {
                        if (!fav.contains(e.series.id)) continue;
                        Store.History h = store.history(ctx.user.sub, "podcast", e.id);
                        if (h != null && h.finished) continue;
                        out.add(episodeItem(ctx, e));
                    }
                }
                kind = "podcast_episode";
                break;
            case "continue_listening":
            case "history":
                if (ctx.user != null) {
                    List<Store.History> hs = store.historyOf(ctx.user.sub);
                    hs.sort(Comparator.comparingLong((Store.History h) -> h.updated).reversed());
                    for (Store.History h : hs) {
                        if (!h.type.equals("podcast") || h.hidden) continue;
                        if (source.equals("continue_listening") && (h.finished || h.position <= 0)) continue;
                        Content.Episode e = c.episodes.get(h.id);
                        if (e != null) out.add(episodeItem(ctx, e));
                    }
                }
                kind = "podcast_episode";
                break;
            case "popular": {
                Map<String, Integer> counts = store.playCounts();
                List<Content.Episode> l = c.allEpisodesNewestFirst();
                l.sort(Comparator.comparingInt((Content.Episode e) -> counts.getOrDefault(e.id, 0)).reversed()
                        .thenComparing(Comparator.comparingLong((Content.Episode e) -> e.published).reversed()));
                for (Content.Episode e : l) if (!e.clip) out.add(episodeItem(ctx, e));
                kind = "podcast_episode";
                break;
            }
            case "recommended":
                for (Content.Series s : recommendedSeries(ctx)) out.add(seriesItem(ctx, s));
                kind = "podcast";
                break;
            case "paywall":
                kind = "paywall";
                break;
            default:
                throw new Http.ApiError(500, "Unknown component source " + source);
        }
        return new Object[]{out, kind};
    }

    private static List<Store.Bookmark> newestFirst(List<Store.Bookmark> l) {
        l.sort(Comparator.comparing((Store.Bookmark b) -> b.updated).reversed());
        return l;
    }

    private Content.Series currentSeries(Ctx ctx) {
        String id = ctx.p("current_podcast_id");
        if (id == null) id = ctx.p("current_series_id");
        Content.Series s = c.seriesByIdOrAlias(id);
        if (s == null && ctx.p("current_podcast_episode_id") != null) {
            Content.Episode e = c.episodes.get(ctx.p("current_podcast_episode_id"));
            if (e != null) s = e.series;
        }
        return s;
    }

    private Set<String> favouriteSeries(Content.Account user) {
        Set<String> ids = new HashSet<>();
        if (user == null) return ids;
        for (Store.Bookmark b : store.bookmarksOf(user.sub)) {
            if (b.list.equals("favorites") || b.list.equals("my_list")) ids.add(b.contentId);
        }
        return ids;
    }

    private Set<String> savedEpisodes(Content.Account user) {
        Set<String> ids = new HashSet<>();
        if (user == null) return ids;
        for (Store.Bookmark b : store.bookmarksOf(user.sub)) if (b.list.equals("saved_episodes")) ids.add(b.contentId);
        return ids;
    }

    /** Series the user has not made favourites, those in the user's interests first, then featured. */
    private List<Content.Series> recommendedSeries(Ctx ctx) {
        Set<String> fav = favouriteSeries(ctx.user);
        List<String> interests = ctx.user == null ? List.of() : ctx.user.interests;
        List<Content.Series> l = new ArrayList<>();
        for (Content.Series s : c.series.values()) if (!fav.contains(s.id)) l.add(s);
        l.sort(Comparator.comparingInt((Content.Series s) -> {
            for (String cat : s.categories) if (interests.contains(cat)) return 0;
            return s.featured ? 1 : 2;
        }));
        return l;
    }

    // Items, in the shape of the app's CapiV2Item

    private Map<String, Object> baseItem(String type, String id, String sourceType) {
        return Json.obj("type", type, "id", id, "uuid", sourceType + "-" + id, "source_item_type", sourceType, "category", sourceType);
    }

    private static Map<String, Object> target(String type, String value) {
        return Json.obj("type", type, "value", value);
    }

    private static Map<String, Object> link(String href, String label, String targetType, String value) {
        return Json.obj("href", href, "label", label, "action", null, "target", target(targetType, value), "params", null);
    }

    private Map<String, Object> media(Ctx ctx, String kind, String id, Map<String, Object> preview) {
        String base = ctx.req.base;
        return Json.obj(
                "images", Content.images(base, kind, id, Content.WIDE),
                "square_images", Content.images(base, kind, id, Content.SQUARE),
                "bg_images", Content.images(base, kind, id, Content.WIDE),
                "preview", preview,
                "image_template", Content.imageTemplate(base, kind, id));
    }

    /** Premium content is paid, unlocked by the first product of commerce.json. */
    private List<Object> rights(boolean premium) {
        List<Map<String, Object>> products = Json.maps(c.commerce, "products");
        Map<String, Object> p = products.isEmpty() ? Map.of() : products.get(0);
        return List.of(premium
                ? Json.obj("type", "paid", "product", Json.str(p, "name", ""), "product_id", Json.str(p, "id", ""),
                        "sticker", Json.obj("label", Json.str(p, "name", ""), "images", Map.of(), "combo_images", Map.of()))
                : Json.obj("type", "free", "product", null, "product_id", null));
    }

    private Map<String, Object> seriesItem(Ctx ctx, Content.Series s) {
        Map<String, Object> m = baseItem("Card", s.id, "podcast");
        String categoryName = s.categories.isEmpty() || !c.categories.containsKey(s.categories.get(0)) ? "" : c.categories.get(s.categories.get(0)).name;
        m.put("title", s.title);
        m.put("subtitle", s.author);
        m.put("description", s.description);
        m.put("body", Json.obj("clean", s.description));
        m.put("label", categoryName);
        m.put("color", s.color);
        m.put("media", media(ctx, "series", s.id, null));
        m.put("link", link("/podcast/" + s.alias, s.title, "podcast_id", s.id));
        m.put("rights", rights(s.premium));
        if (s.premium) m.put("sticker", Json.obj("label", "Plus", "images", Map.of(), "combo_images", Map.of()));
        m.put("details", List.of(Json.obj("label", "Jaksoja", "value", String.valueOf(s.episodes.size())), Json.obj("label", "Tekijä", "value", s.author)));
        m.put("buttons", favoriteButtons(s));
        m.put("categories", categoryLinks(s));
        m.put("authors", List.of(Json.obj("href", null, "label", s.author, "action", null, "target", null, "params", null)));
        m.put("notification", false);
        m.put("roundedImage", false);
        return m;
    }

    /** The series' favourite button for each favourite state (rules.is_favorite): the app shows the one of its state, and toggles. */
    private static List<Object> favoriteButtons(Content.Series s) {
        List<Object> buttons = new ArrayList<>();
        for (boolean fav : new boolean[]{false, true}) {
            Map<String, Object> link = link("/podcast/" + s.alias, fav ? "Poista suosikeista" : "Lisää suosikkeihin", "podcast_id", s.id);
            link.put("action", "toggle_favorite");
            buttons.add(Json.obj("primary", true, "icon", fav ? "favorite" : "favorite_border", "link", link,
                    "rules", Json.obj("is_favorite", fav, "start", null, "end", null)));
        }
        return buttons;
    }

    private List<Object> categoryLinks(Content.Series s) {
        List<Object> l = new ArrayList<>();
        for (String id : s.categories) {
            Content.Category cat = c.categories.get(id);
            if (cat != null) l.add(link("/kategoria/" + cat.id, cat.name, "podcast_category_id", cat.id));
        }
        return l;
    }

    private Map<String, Object> episodeItem(Ctx ctx, Content.Episode e) {
        Map<String, Object> m = baseItem("Card", e.id, "podcast_episode");
        String audio = e.premium() ? Content.sampleAudio(ctx.req.base, e) : Content.episodeAudio(ctx.req.base, e);
        m.put("title", e.title);
        m.put("subtitle", e.series.title);
        m.put("series_title", e.series.title);
        m.put("description", e.description);
        m.put("body", Json.obj("clean", e.description));
        m.put("parent_id", e.series.id);
        m.put("duration", e.duration);
        m.put("label", durationLabel(e.duration));
        m.put("title_detail", DATE.format(Instant.ofEpochSecond(e.published)));
        m.put("color", e.series.color);
        m.put("media", media(ctx, "episode", e.id, Json.obj("type", "audio", "id", e.id, "url", audio, "enabled", false)));
        m.put("link", link("/episode/" + e.id, e.title, "podcast_episode_id", e.id));
        m.put("rights", rights(e.premium()));
        if (e.premium()) m.put("sticker", Json.obj("label", "Plus", "images", Map.of(), "combo_images", Map.of()));
        if (ctx.user != null) {
            Store.History h = store.history(ctx.user.sub, "podcast", e.id);
            if (h != null) {
                m.put("timebar", Json.obj("start", 0, "end", e.duration, "position", h.finished ? e.duration : h.position,
                        "type", h.finished ? "finished" : "progress", "content_id", e.id, "parent_id", e.series.id));
            }
        }
        m.put("buttons", List.of(
                Json.obj("primary", true, "icon", "play", "link", link("/episode/" + e.id, e.title, "podcast_episode_id", e.id), "rules", null),
                Json.obj("primary", false, "icon", "bookmark", "link", null,
                        "rules", Json.obj("is_favorite", savedEpisodes(ctx.user).contains(e.id), "start", null, "end", null))));
        m.put("notification", false);
        return m;
    }

    private Map<String, Object> channelItem(Ctx ctx, Content.Channel ch) {
        Map<String, Object> m = baseItem("Card", ch.id, "radio_channel");
        long now = Store.nowSec();
        String[] track = c.trackAt(ch, now);
        m.put("title", ch.name);
        m.put("subtitle", track[0] + " - " + track[1]);
        m.put("description", ch.description);
        m.put("channel", ch.name);
        m.put("channel_type", ch.type);
        m.put("logo", Content.image(ctx.req.base, "channel", ch.id, 128, 128));
        m.put("color", ch.color);
        m.put("title_time", CLOCK.format(Instant.ofEpochSecond(c.trackStart(ch, now))));
        m.put("media", media(ctx, "channel", ch.id, null));
        m.put("link", link("/radio/" + ch.alias, ch.name, "radio_channel_id", ch.id));
        m.put("rights", rights(false));
        m.put("notification", false);
        return m;
    }

    private Map<String, Object> categoryItem(Ctx ctx, Content.Category cat) {
        Map<String, Object> m = baseItem("CardCategory", cat.id, "podcast_category");
        m.put("title", cat.name);
        m.put("description", cat.description);
        m.put("color", cat.color);
        Map<String, Object> media = media(ctx, "category", cat.id, null);
        // A category card shows its original image (the app reads no sized one of it).
        Json.map(media, "images").put("original", Content.image(ctx.req.base, "category", cat.id, 1280, 720));
        m.put("media", media);
        m.put("link", link("/kategoria/" + cat.id, cat.name, "podcast_category_id", cat.id));
        return m;
    }

    private Map<String, Object> textItem(String id, String type, String title, String text) {
        Map<String, Object> m = baseItem(type, id + "-text", "text");
        m.put("title", title);
        m.put("text", text);
        m.put("markdown", text);
        m.put("align", "left");
        return m;
    }

    private static String durationLabel(int seconds) {
        return seconds < 60 ? seconds + " s" : (seconds / 60) + " min";
    }
}
