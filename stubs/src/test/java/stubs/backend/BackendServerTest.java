/*
 * Tests of the stand-in for the app's HTTP backends (stubs/ BackendServer), over HTTP on a free port.
 */
package stubs.backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BackendServerTest {
    private static int port;
    private static String base;

    @BeforeClass
    public static void startServer() throws IOException {
        port = BackendServer.start(0);
        base = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop(port);
    }

    private static final class Reply {
        int code;
        String body;
        String location;
    }

    private static Reply call(String method, String path, String auth, String contentType, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        if (auth != null) c.setRequestProperty("Authorization", auth);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply r = new Reply();
        r.code = c.getResponseCode();
        r.location = c.getHeaderField("Location");
        InputStream in = r.code < 400 ? c.getInputStream() : c.getErrorStream();
        r.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return r;
    }

    private static String param(String url, String name) {
        for (String p : url.substring(url.indexOf('?') + 1).split("&")) {
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
        }
        return null;
    }

    private static String signIn(String email, String password) throws IOException {
        Reply init = call("GET", "/v2/sso/init/login?apiKey=k&client=test", null, null, null);
        assertEquals(302, init.code);
        String state = param(init.location, "state");
        Reply login = call("POST", "/v2/sso/kirjaudu", null, "application/x-www-form-urlencoded",
                "email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password=" + password + "&state=" + state);
        assertEquals(302, login.code);
        assertTrue(login.location.contains("/authorized?"));
        Reply sso = call("GET", "/v2/sso/token?apiKey=k&client=test&code=" + param(login.location, "code") + "&state=" + state, null, null, null);
        assertEquals(200, sso.code);
        String ssoToken = (String) Json.parseObject(sso.body).get("accessToken");
        Reply ovp = call("POST", "/v2/token?apiKey=k&consumerService=syvolix", "Bearer " + ssoToken, null, null);
        assertEquals(200, ovp.code);
        return (String) Json.parseObject(ovp.body).get("accessToken");
    }

    @Test
    public void frontPageHasRowsWithItems() throws IOException {
        Reply r = call("GET", "/capi/api/v2/page/5500?app=syvolix&client=android", null, null, null);
        assertEquals(200, r.code);
        List<Map<String, Object>> components = Json.maps(Json.parseObject(r.body), "components");
        assertTrue(components.size() > 3);
        Map<String, Object> latest = components.stream().filter(c -> "550004".equals(c.get("id"))).findFirst().orElseThrow();
        Map<String, Object> content = Json.map(latest, "content");
        assertFalse(Json.maps(content, "items").isEmpty());
        assertTrue(Json.str(Json.map(content, "query"), "url", "").startsWith(base + "/capi/api/v2/component/"));
    }

    @Test
    public void searchFiltersByQuery() throws IOException {
        Reply r = call("GET", "/capi/api/v2/component/370001?search_term=revontul&limit=12", null, null, null);
        List<Map<String, Object>> groups = Json.maps(Json.map(Json.parseObject(r.body), "content"), "items");
        assertEquals(1, groups.size());
        List<Map<String, Object>> hits = Json.maps(Json.map(groups.get(0), "content"), "items");
        assertEquals(1, hits.size());
        assertEquals("200103", hits.get(0).get("id"));
    }

    @Test
    public void favouriteIsListedBackAndShownOnFavouritesPage() throws IOException {
        String token = signIn("toinen.kayttaja@example.com", "salasana2");
        Reply add = call("POST", "/bookmark/v1/lists/favorites/items", token, "application/json",
                "{\"content\":{\"id\":\"1003\",\"type\":\"podcast\"},\"metadata\":{\"last_visited\":\"2025-05-01\"}}");
        assertEquals(201, add.code);
        Reply list = call("GET", "/bookmark/v1/lists/items", token, null, null);
        List<?> items = (List<?>) Json.parse(list.body);
        assertEquals(1, items.size());
        assertEquals("1003", Json.map(Json.parseObject(Json.write(items.get(0))), "content").get("id"));
        Reply page = call("GET", "/capi/api/v2/page/19020?user_auth_token=" + token, null, null, null);
        Map<String, Object> favourites = Json.maps(Json.parseObject(page.body), "components").get(0);
        assertEquals("1003", Json.maps(Json.map(favourites, "content"), "items").get(0).get("id"));
        assertEquals(401, call("GET", "/bookmark/v1/lists/items", null, null, null).code);
    }

    @Test
    public void wrongPasswordIsRefused() throws IOException {
        Reply r = call("POST", "/v2/sso/kirjaudu", null, "application/x-www-form-urlencoded", "email=testi.kayttaja%40example.com&password=wrong&state=s");
        assertEquals(401, r.code);
        assertNotNull(r.body);
    }

    @Test
    public void episodeAudioIsAWavToneWithRanges() throws IOException {
        Reply full = call("GET", "/media/episode/200101.wav", null, null, null);
        assertEquals(200, full.code);
        assertTrue(full.body.startsWith("RIFF"));
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/media/episode/200101.wav").openConnection();
        c.setRequestProperty("Range", "bytes=0-3");
        assertEquals(206, c.getResponseCode());
        assertEquals("RIFF", new String(c.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
        assertEquals(403, call("GET", "/media/episode/200501.wav", null, null, null).code);
    }
}
