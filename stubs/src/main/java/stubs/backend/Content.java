/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): the content it serves, read from
 * its data files (resources backend/*.json): categories, podcast series and episodes, radio
 * channels, accounts, pages, structure, push, commerce and analytics settings.
 */
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

final class Content {

    static final class Category {
        String id, name, color, description;
    }

    static final class Series {
        String id, alias, title, author, description, color;
        List<String> categories = new ArrayList<>();
        boolean featured, original, premium, ads;
        final List<Episode> episodes = new ArrayList<>();

        Episode latest() {
            return episodes.stream().max(Comparator.comparingLong(e -> e.published)).orElse(null);
        }
    }

    static final class Episode {
        String id, title, description, publishedText;
        Series series;
        long published;
        int duration, tone, sample;
        boolean clip;

        boolean premium() {
            return series.premium;
        }
    }

    static final class Channel {
        String id, type, alias, name, description, color;
        int mxmlcId, tone, trackMinutes;
        final List<String[]> tracks = new ArrayList<>();
    }

    static final class Account {
        String sub, email, password, firstName, lastName;
        List<String> interests = new ArrayList<>();
        boolean underage;
    }

    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Series> series = new LinkedHashMap<>();
    final Map<String, Episode> episodes = new LinkedHashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Object> auth, pages, structure, push, commerce, analytics;

    Content() {
        Map<String, Object> podcasts = load("podcasts.json");
        for (Map<String, Object> c : Json.maps(podcasts, "categories")) {
            Category cat = new Category();
            cat.id = Json.str(c, "id", "");
            cat.name = Json.str(c, "name", cat.id);
            cat.color = Json.str(c, "color", "#444444");
            cat.description = Json.str(c, "description", "");
            categories.put(cat.id, cat);
        }
        for (Map<String, Object> s : Json.maps(podcasts, "series")) {
            Series se = new Series();
            se.id = Json.str(s, "id", "");
            se.alias = Json.str(s, "alias", se.id);
            se.title = Json.str(s, "title", "");
            se.author = Json.str(s, "author", "");
            se.description = Json.str(s, "description", "");
            se.color = Json.str(s, "color", "#444444");
            se.categories = Json.strings(s, "categories");
            se.featured = Json.bool(s, "featured", false);
            se.original = Json.bool(s, "original", false);
            se.premium = Json.bool(s, "premium", false);
            se.ads = Json.bool(s, "ads", false);
            for (Map<String, Object> e : Json.maps(s, "episodes")) {
                Episode ep = new Episode();
                ep.id = Json.str(e, "id", "");
                ep.series = se;
                ep.title = Json.str(e, "title", "");
                ep.description = Json.str(e, "description", "");
                ep.publishedText = Json.str(e, "published", "2025-01-01T00:00:00Z");
                ep.published = Instant.parse(ep.publishedText).getEpochSecond();
                ep.duration = (int) Json.num(e, "duration", 30);
                ep.tone = (int) Json.num(e, "tone", 440);
                ep.sample = (int) Json.num(e, "sample", 0);
                ep.clip = Json.bool(e, "clip", false);
                se.episodes.add(ep);
                episodes.put(ep.id, ep);
            }
            series.put(se.id, se);
        }
        Map<String, Object> radio = load("radio.json");
        for (Map<String, Object> c : Json.maps(radio, "channels")) {
            Channel ch = new Channel();
            ch.id = Json.str(c, "id", "");
            ch.mxmlcId = (int) Json.num(c, "mxmlc_id", 0);
            ch.type = Json.str(c, "type", "radio");
            ch.alias = Json.str(c, "alias", ch.id);
            ch.name = Json.str(c, "name", "");
            ch.description = Json.str(c, "description", "");
            ch.color = Json.str(c, "color", "#444444");
            ch.tone = (int) Json.num(c, "tone", 440);
            ch.trackMinutes = (int) Math.max(1, Json.num(c, "track_minutes", 4));
            for (Object t : Json.list(c, "tracks")) {
                List<?> pair = (List<?>) t;
                ch.tracks.add(new String[]{String.valueOf(pair.get(0)), String.valueOf(pair.get(1))});
            }
            channels.put(ch.id, ch);
        }
        auth = load("accounts.json");
        for (Map<String, Object> a : Json.maps(auth, "accounts")) {
            Account ac = new Account();
            ac.sub = Json.str(a, "sub", "");
            ac.email = Json.str(a, "email", "");
            ac.password = Json.str(a, "password", "");
            ac.firstName = Json.str(a, "first_name", "");
            ac.lastName = Json.str(a, "last_name", "");
            ac.interests = Json.strings(a, "interests");
            ac.underage = Json.bool(a, "underage", false);
            accounts.put(ac.sub, ac);
        }
        pages = load("pages.json");
        structure = load("structure.json");
        push = load("push.json");
        commerce = load("commerce.json");
        analytics = load("analytics.json");
    }

    private static Map<String, Object> load(String name) {
        try (InputStream in = Content.class.getClassLoader().getResourceAsStream("backend/" + name)) {
            if (in == null) throw new IllegalStateException("Missing data file backend/" + name);
            return Json.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read backend/" + name, e);
        }
    }

    Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    Series seriesByIdOrAlias(String key) {
        if (key == null) return null;
        Series s = series.get(key);
        if (s != null) return s;
        for (Series x : series.values()) if (x.alias.equals(key)) return x;
        return null;
    }

    Channel channelByIdOrAlias(String key) {
        if (key == null) return null;
        Channel c = channels.get(key);
        if (c != null) return c;
        for (Channel x : channels.values()) if (x.alias.equals(key) || String.valueOf(x.mxmlcId).equals(key)) return x;
        return null;
    }

    Channel channelByMxmlc(String id) {
        for (Channel x : channels.values()) if (String.valueOf(x.mxmlcId).equals(id)) return x;
        return null;
    }

    List<Episode> allEpisodesNewestFirst() {
        List<Episode> l = new ArrayList<>(episodes.values());
        l.sort(Comparator.comparingLong((Episode e) -> e.published).reversed().thenComparing(e -> e.id));
        return l;
    }

    List<Episode> episodesOf(Series s, boolean newestFirst) {
        List<Episode> l = new ArrayList<>(s.episodes);
        Comparator<Episode> c = Comparator.comparingLong(e -> e.published);
        l.sort(newestFirst ? c.reversed() : c);
        return l;
    }

    /** Lower-case words of the query; every word must occur in the text. */
    static boolean matches(String query, String... texts) {
        if (query == null || query.isBlank()) return false;
        StringBuilder all = new StringBuilder();
        for (String t : texts) if (t != null) all.append(' ').append(t.toLowerCase(Locale.ROOT));
        for (String w : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!all.toString().contains(w)) return false;
        return true;
    }

    List<Series> searchSeries(String q) {
        List<Series> out = new ArrayList<>();
        for (Series s : series.values()) {
            StringBuilder cats = new StringBuilder();
            for (String c : s.categories) cats.append(' ').append(categories.containsKey(c) ? categories.get(c).name : c);
            if (matches(q, s.title, s.description, s.author, cats.toString())) out.add(s);
        }
        return out;
    }

    List<Episode> searchEpisodes(String q) {
        List<Episode> out = new ArrayList<>();
        for (Episode e : allEpisodesNewestFirst()) if (matches(q, e.title, e.description, e.series.title)) out.add(e);
        return out;
    }

    List<Channel> searchChannels(String q) {
        List<Channel> out = new ArrayList<>();
        for (Channel c : channels.values()) if (matches(q, c.name, c.description)) out.add(c);
        return out;
    }

    /** The track playing on a channel at a time (seconds): the playlist is a rotation of its tracks. */
    String[] trackAt(Channel c, long epochSecond) {
        if (c.tracks.isEmpty()) return new String[]{"", ""};
        long slot = epochSecond / (c.trackMinutes * 60L);
        return c.tracks.get((int) Math.floorMod(slot + Objects.hashCode(c.id), (long) c.tracks.size()));
    }

    long trackStart(Channel c, long epochSecond) {
        long len = c.trackMinutes * 60L;
        return epochSecond / len * len;
    }

    // Addresses on this server for images and audio.

    static String image(String base, String kind, String id, int w, int h) {
        return base + "/images/" + kind + "/" + Http.enc(id) + "/" + w + "x" + h + ".png";
    }

    static Map<String, Object> images(String base, String kind, String id, int[][] sizes) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int[] s : sizes) m.put(s[0] + "x" + s[1], image(base, kind, id, s[0], s[1]));
        return m;
    }

    static final int[][] WIDE = {{320, 180}, {640, 360}, {1280, 720}};
    static final int[][] SQUARE = {{160, 160}, {320, 320}, {360, 360}, {640, 640}};

    static String imageTemplate(String base, String kind, String id) {
        return base + "/images/" + kind + "/" + Http.enc(id) + "/[width].png";
    }

    static String episodeAudio(String base, Episode e) {
        return base + "/media/episode/" + Http.enc(e.id) + ".wav";
    }

    static String sampleAudio(String base, Episode e) {
        return base + "/media/sample/" + Http.enc(e.id) + ".wav";
    }

    static String radioAudio(String base, Channel c) {
        return base + "/media/radio/" + Http.enc(c.id) + "/live.m3u8";
    }

    String colorOf(String kind, String id) {
        switch (kind) {
            case "series": return series.containsKey(id) ? series.get(id).color : null;
            case "episode": return episodes.containsKey(id) ? episodes.get(id).series.color : null;
            case "channel": return channels.containsKey(id) ? channels.get(id).color : null;
            case "category": return categories.containsKey(id) ? categories.get(id).color : null;
            default: return null;
        }
    }

    static String iso(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).toString();
    }
}
