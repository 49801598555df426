/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): what the app posts, kept in memory
 * for as long as the server runs (favourites, listening history and progress, devices, sign-in
 * codes, push registrations, delivery statistics, locations, analytics and ad-tracking events).
 */
package stubs.backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final class Bookmark {
        String id, list, contentId, type, consumerService, created, updated;
        Map<String, Object> metadata = new LinkedHashMap<>();

        Map<String, Object> toJson() {
            return Json.obj(
                    "consumer_service", consumerService,
                    "content", Json.obj("id", contentId, "type", type),
                    "created", created,
                    "id", id,
                    "list", list,
                    "metadata", metadata,
                    "updated", updated);
        }
    }

    static final class History {
        String consumerService, type, id, seriesId, accountId;
        int position;
        boolean finished, hidden;
        long updated;

        Map<String, Object> toJson() {
            return Json.obj(
                    "consumerService", consumerService,
                    "position", position,
                    "seriesId", seriesId,
                    "accountId", accountId,
                    "finished", finished,
                    "id", id,
                    "type", type,
                    "updated", updated,
                    "hidden", hidden);
        }
    }

    static final class PushRegistration {
        String deviceSecret, service, token, publicKey, authSecret;
        boolean pushEnabled, inAppEnabled;
        List<String> tags = new ArrayList<>();
        long created, updated, lastPing;

        Map<String, Object> toJson() {
            return Json.obj("token", token, "push_enabled", pushEnabled, "in_app_enabled", inAppEnabled, "tags", tags,
                    "service", service, "created", created, "updated", updated, "last_ping", lastPing);
        }
    }

    static final class SsoCode {
        String sub, state;
        long expires;
    }

    // Keyed by account (JWT sub).
    final Map<String, List<Bookmark>> bookmarks = new LinkedHashMap<>();
    final Map<String, Map<String, History>> history = new LinkedHashMap<>();
    final Map<String, LinkedHashMap<String, Long>> devices = new LinkedHashMap<>();
    final Map<String, SsoCode> ssoCodes = new LinkedHashMap<>();
    final Set<String> revokedTokens = new HashSet<>();
    final Map<String, String> activations = new LinkedHashMap<>();
    // Keyed by the device secret the push service handed out.
    final Map<String, PushRegistration> push = new LinkedHashMap<>();
    final List<Map<String, Object>> deliveryStatistics = new ArrayList<>();
    final Map<String, List<Map<String, Object>>> locations = new LinkedHashMap<>();
    final Set<String> richieDeviceTokens = new HashSet<>();
    /** Analytics, logger, Richie, ad-tracking and push events: channel, time and what was sent. */
    final List<Map<String, Object>> events = new ArrayList<>();

    static String now() {
        return Instant.now().toString();
    }

    static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    synchronized void addEvent(String channel, Map<String, Object> data) {
        Map<String, Object> e = Json.obj("channel", channel, "received", now());
        e.putAll(data);
        events.add(e);
        if (events.size() > 20000) events.remove(0);
    }

    synchronized List<Map<String, Object>> events(String channel, int offset, int limit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : events) if (channel == null || channel.equals(e.get("channel"))) out.add(e);
        int from = Math.min(Math.max(0, offset), out.size());
        return new ArrayList<>(out.subList(from, Math.min(out.size(), from + Math.max(0, limit))));
    }

    synchronized List<Bookmark> bookmarksOf(String sub) {
        return new ArrayList<>(bookmarks.getOrDefault(sub, List.of()));
    }

    /** Adding a content already in the list updates that bookmark instead of doubling it. */
    synchronized Bookmark addBookmark(String sub, String list, String consumerService, String contentId, String type, Map<String, Object> metadata) {
        List<Bookmark> l = bookmarks.computeIfAbsent(sub, k -> new ArrayList<>());
        for (Bookmark b : l) {
            if (b.list.equals(list) && b.contentId.equals(contentId)) {
                b.type = type;
                b.metadata = metadata;
                b.updated = now();
                return b;
            }
        }
        Bookmark b = new Bookmark();
        b.id = newId();
        b.list = list;
        b.consumerService = consumerService;
        b.contentId = contentId;
        b.type = type;
        b.metadata = metadata;
        b.created = now();
        b.updated = b.created;
        l.add(b);
        return b;
    }

    synchronized Bookmark updateBookmark(String sub, String list, String id, String contentId, String type, Map<String, Object> metadata) {
        for (Bookmark b : bookmarks.getOrDefault(sub, List.of())) {
            if (b.id.equals(id) && b.list.equals(list)) {
                if (contentId != null) b.contentId = contentId;
                if (type != null) b.type = type;
                b.metadata = metadata;
                b.updated = now();
                return b;
            }
        }
        return null;
    }

    synchronized boolean deleteBookmark(String sub, String list, String id) {
        List<Bookmark> l = bookmarks.get(sub);
        return l != null && l.removeIf(b -> b.id.equals(id) && b.list.equals(list));
    }

    synchronized List<History> historyOf(String sub) {
        return new ArrayList<>(history.getOrDefault(sub, Map.of()).values());
    }

    synchronized History history(String sub, String type, String id) {
        return history.getOrDefault(sub, Map.of()).get(type + "/" + id);
    }

    synchronized History track(String sub, String type, String id, String consumerService, Integer position, String seriesId, Boolean finished, Boolean hidden) {
        History h = history.computeIfAbsent(sub, k -> new LinkedHashMap<>()).computeIfAbsent(type + "/" + id, k -> {
            History n = new History();
            n.type = type;
            n.id = id;
            n.accountId = sub;
            return n;
        });
        h.consumerService = consumerService;
        if (position != null) h.position = position;
        if (seriesId != null) h.seriesId = seriesId;
        if (finished != null) h.finished = finished;
        if (hidden != null) h.hidden = hidden;
        else h.hidden = false;
        h.updated = nowSec();
        return h;
    }

    synchronized List<History> deleteHistory(String sub, String type, List<String> ids) {
        List<History> removed = new ArrayList<>();
        Map<String, History> m = history.get(sub);
        if (m == null) return removed;
        for (String id : ids) {
            History h = m.remove(type + "/" + id);
            if (h != null) removed.add(h);
        }
        return removed;
    }

    /** Listening counts across all accounts, for the popular lists. */
    synchronized Map<String, Integer> playCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, History> m : history.values()) for (History h : m.values()) counts.merge(h.id, 1, Integer::sum);
        return counts;
    }
}
