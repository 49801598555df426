/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): the per-user APIs. The history API
 * (listening progress: track, finish, hide, list, delete) and the bookmark API (favourites and
 * saved episodes). What the app posts is kept in memory per account and answered back.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserApis {
    private final Store store;
    private final AuthApi auth;

    UserApis(Store store, AuthApi auth) {
        this.store = store;
        this.auth = auth;
    }

    void routes(Http.Router r) {
        r.on("POST", "/history/v2/{type}/{id}/track", req -> historyWrite(req, null, null));
        r.on("POST", "/history/v2/{type}/{id}/finish", req -> historyWrite(req, true, null));
        r.on("POST", "/history/v2/{type}/{id}/hide", req -> historyWrite(req, null, true));
        r.on("GET", "/history/v2/{type}", this::historyList);
        r.on("DELETE", "/history/v2/{type}", this::historyDelete);

        r.on("GET", "/bookmark/v1/lists/items", req -> bookmarkList(req, null));
        r.on("GET", "/bookmark/v1/lists/{list}/items", req -> bookmarkList(req, req.v("list")));
        r.on("POST", "/bookmark/v1/lists/{list}/items", this::bookmarkAdd);
        r.on("PUT", "/bookmark/v1/lists/{list}/items/{id}", this::bookmarkUpdate);
        r.on("DELETE", "/bookmark/v1/lists/{list}/items/{id}", this::bookmarkDelete);
    }

    private static String type(Http.Req req) {
        String t = req.v("type");
        if (!t.equals("podcast") && !t.equals("video")) throw new Http.ApiError(404, "Unknown history type " + t);
        return t;
    }

    private static Map<String, Object> historyResponse(List<Store.History> items) {
        List<Object> out = new ArrayList<>();
        for (Store.History h : items) out.add(h.toJson());
        return Json.obj("success", true, "message", null, "items", out);
    }

    private Http.Res historyWrite(Http.Req req, Boolean finished, Boolean hidden) {
        Content.Account a = auth.requireUser(req);
        String type = type(req);
        Map<String, Object> body = req.jsonBody();
        String consumerService = Json.str(body, "consumerService", req.q("consumerService", ""));
        if (consumerService.isEmpty()) throw new Http.ApiError(400, "consumerService is missing");
        Integer position = body.get("position") instanceof Number ? ((Number) body.get("position")).intValue() : null;
        Object series = body.get("seriesId");
        Store.History h = store.track(a.sub, type, req.v("id"), consumerService, position, series == null ? null : Json.write(series).replace("\"", ""),
                finished, hidden);
        return Http.Res.json(historyResponse(List.of(h)));
    }

    private Http.Res historyList(Http.Req req) {
        Content.Account a = auth.requireUser(req);
        String type = type(req);
        String consumerService = req.q("consumerService", "");
        List<String> ids = req.q("id") == null || req.q("id").isEmpty() ? null : Arrays.asList(req.q("id").split(","));
        String finished = req.q("finished");
        String seriesId = req.q("seriesId");
        boolean showHidden = Boolean.parseBoolean(req.q("showHidden", "false"));
        List<Store.History> items = new ArrayList<>();
        for (Store.History h : store.historyOf(a.sub)) {
            if (!h.type.equals(type)) continue;
            if (!consumerService.isEmpty() && !consumerService.equals(h.consumerService)) continue;
            if (ids != null && !ids.contains(h.id)) continue;
            if (finished != null && !finished.isEmpty() && Boolean.parseBoolean(finished) != h.finished) continue;
            if (seriesId != null && !seriesId.isEmpty() && !seriesId.equals(h.seriesId)) continue;
            if (h.hidden && !showHidden) continue;
            items.add(h);
        }
        String sortBy = req.q("sortBy", "updated");
        Comparator<Store.History> order = sortBy.equals("position") ? Comparator.comparingInt((Store.History h) -> h.position)
                : Comparator.comparingLong((Store.History h) -> h.updated);
        items.sort(order.reversed().thenComparing(h -> h.id));
        int offset = Math.max(0, req.qInt("offset", 0));
        int limit = Math.max(0, req.qInt("limit", 5000));
        List<Store.History> page = items.subList(Math.min(offset, items.size()), Math.min(items.size(), offset + limit));
        return Http.Res.json(historyResponse(page));
    }

    private Http.Res historyDelete(Http.Req req) {
        Content.Account a = auth.requireUser(req);
        String type = type(req);
        String id = req.q("id", "");
        if (id.isEmpty()) throw new Http.ApiError(400, "id is missing");
        return Http.Res.json(historyResponse(store.deleteHistory(a.sub, type, Arrays.asList(id.split(",")))));
    }

    private Http.Res bookmarkList(Http.Req req, String list) {
        Content.Account a = auth.requireUser(req);
        List<Object> out = new ArrayList<>();
        List<Store.Bookmark> all = store.bookmarksOf(a.sub);
        all.sort(Comparator.comparing((Store.Bookmark b) -> b.updated).reversed());
        for (Store.Bookmark b : all) if (list == null || list.equals(b.list)) out.add(b.toJson());
        return Http.Res.json(out);
    }

    private static String[] content(Map<String, Object> body) {
        Map<String, Object> c = Json.map(body, "content");
        String id = Json.str(c, "id", "");
        String type = Json.str(c, "type", "");
        if (id.isEmpty() || type.isEmpty()) throw new Http.ApiError(400, "content.id and content.type are required");
        return new String[]{id, type};
    }

    private Http.Res bookmarkAdd(Http.Req req) {
        Content.Account a = auth.requireUser(req);
        Map<String, Object> body = req.jsonBody();
        String[] c = content(body);
        Map<String, Object> metadata = new LinkedHashMap<>(Json.map(body, "metadata"));
        Store.Bookmark b = store.addBookmark(a.sub, req.v("list"), req.q("consumerService", "syvolix"), c[0], c[1], metadata);
        return Http.Res.json(201, b.toJson());
    }

    private Http.Res bookmarkUpdate(Http.Req req) {
        Content.Account a = auth.requireUser(req);
        Map<String, Object> body = req.jsonBody();
        Map<String, Object> c = Json.map(body, "content");
        Store.Bookmark b = store.updateBookmark(a.sub, req.v("list"), req.v("id"), (String) c.get("id"), (String) c.get("type"),
                new LinkedHashMap<>(Json.map(body, "metadata")));
        if (b == null) throw new Http.ApiError(404, "Bookmark " + req.v("id") + " is not in list " + req.v("list"));
        return Http.Res.json(b.toJson());
    }

    private Http.Res bookmarkDelete(Http.Req req) {
        Content.Account a = auth.requireUser(req);
        if (!store.deleteBookmark(a.sub, req.v("list"), req.v("id"))) {
            throw new Http.ApiError(404, "Bookmark " + req.v("id") + " is not in list " + req.v("list"));
        }
        return Http.Res.json(Json.obj("success", true, "id", req.v("id")));
    }
}
