/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): sign-in. The SSO pages (a plain
 * login form and, in the register flow, an account creation form), the code and refresh exchanges,
 * the OVP token and its refresh, TV activation codes and the device API's playback tokens. The
 * accounts in accounts.json and those created here (kept in memory) can sign in; none has a
 * subscription (role Registered_User, no entitlements). Social sign-in is not available here: its
 * page answers as a user who cancels.
 */
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AuthApi {
    private final Content content;
    private final Store store;
    private final Jwt jwt;
    private final String issuer, role;
    private final long accessSeconds, refreshSeconds, deviceSeconds, deviceRenewal;
    private final int maxDevices;

    AuthApi(Content content, Store store) {
        this.content = content;
        this.store = store;
        Map<String, Object> a = content.auth;
        jwt = new Jwt(Json.str(a, "signing_secret", "stand-in"));
        issuer = Json.str(a, "issuer", "stand-in-backend");
        role = Json.str(a, "role", "Registered_User");
        accessSeconds = Json.num(a, "access_token_seconds", 3600);
        refreshSeconds = Json.num(a, "refresh_token_seconds", 2592000);
        deviceSeconds = Json.num(a, "device_token_seconds", 3600);
        deviceRenewal = Json.num(a, "device_token_renewal_seconds", 300);
        maxDevices = (int) Json.num(a, "max_devices", 3);
    }

    void routes(Http.Router r) {
        r.on("GET", "/v2/sso/init/{type}", this::ssoInit);
        r.on("GET", "/v2/sso/kirjaudu", req -> "register".equals(req.q("flow", "")) ? registerForm(req.q("state", ""), req.q("client", ""), null)
                : loginForm(req.q("state", ""), req.q("client", ""), null));
        r.on("POST", "/v2/sso/rekisteroidy", this::ssoRegister);
        r.on("POST", "/v2/sso/kirjaudu", this::ssoLogin);
        r.on("GET", "/v2/sso/authorized", req -> Http.Res.html(200, page("Kirjautuminen onnistui", "<p>Voit palata sovellukseen.</p>")));
        r.on("GET", "/v2/sso/cancel", req -> Http.Res.html(200, page("Kirjautuminen peruttu", "<p>Et kirjautunut sisään.</p>")));
        r.on("GET", "/v2/sso/logged-out", req -> Http.Res.html(200, page("Uloskirjautuminen", "<p>Olet kirjautunut ulos.</p>")));
        r.on("GET", "/v2/sso/token", this::ssoToken);
        r.on("GET", "/v2/sso/refresh", this::ssoRefresh);
        r.on("POST", "/v2/sso/activation-code", this::activationCode);
        r.on("POST", "/v2/token", this::ovpToken);
        r.on("POST", "/v2/token/refresh", this::ovpRefresh);
        r.on("GET", "/site/{provider}/kirjaudu-ulkoinen", req -> Http.Res.redirect("/v2/sso/cancel?provider=" + Http.enc(req.v("provider"))));
        r.on("POST", "/device/v1/token", this::deviceToken);
        r.on("POST", "/device/v1/refresh", this::deviceRefresh);
    }

    // Tokens

    private Map<String, Object> baseClaims(Content.Account a, String use, long seconds) {
        long now = Store.nowSec();
        return Json.obj("iss", issuer, "sub", a.sub, "typ", use, "iat", now, "exp", now + seconds, "jti", UUID.randomUUID().toString());
    }

    String ssoAccess(Content.Account a) {
        Map<String, Object> c = baseClaims(a, "sso_access", accessSeconds);
        c.put("email", a.email);
        c.put("given_name", a.firstName);
        c.put("family_name", a.lastName);
        return jwt.sign(c);
    }

    /** The claims the app reads from the OVP token: email, names, role, entitlements, interests, age, ad id. */
    String ovpAccess(Content.Account a) {
        Map<String, Object> c = baseClaims(a, "ovp_access", accessSeconds);
        c.put("email", a.email);
        c.put("firstName", a.firstName);
        c.put("lastName", a.lastName);
        c.put("role", role);
        c.put("ent", List.of());
        c.put("trial", List.of());
        c.put("interests", a.interests);
        c.put("isUnderage", a.underage);
        c.put("adId", "ad-" + a.sub);
        return jwt.sign(c);
    }

    private String refresh(Content.Account a, String use) {
        return jwt.sign(baseClaims(a, use, refreshSeconds));
    }

    /** Claims of a valid, unrevoked token of one of the given uses, or null. */
    private Map<String, Object> claims(String token, String... uses) {
        Map<String, Object> c = jwt.verify(token);
        if (c == null) return null;
        synchronized (store) {
            if (store.revokedTokens.contains(Json.str(c, "jti", ""))) return null;
        }
        String typ = Json.str(c, "typ", "");
        for (String u : uses) if (u.equals(typ)) return c;
        return null;
    }

    /** The account of a user token (OVP or SSO access), or null when the token is blank; 401 when invalid. */
    Content.Account optionalUser(String token) {
        if (token == null || token.isBlank()) return null;
        String t = token.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        Map<String, Object> c = claims(t, "ovp_access", "sso_access");
        Content.Account a = c == null ? null : content.accounts.get(Json.str(c, "sub", ""));
        if (a == null) throw new Http.ApiError(401, Json.obj("success", false, "code", 401, "status", "error",
                "message", "Token is invalid or expired", "error", "access_token_invalid", "errorType", "access_token_invalid"));
        return a;
    }

    Content.Account requireUser(String token) {
        Content.Account a = optionalUser(token);
        if (a == null) throw new Http.ApiError(401, Json.obj("success", false, "code", 401, "status", "error",
                "message", "Authorization is missing", "error", "access_token_not_found", "errorType", "access_token_not_found"));
        return a;
    }

    Content.Account requireUser(Http.Req req) {
        return requireUser(req.header("Authorization"));
    }

    /** Entitlements of a user token; the stand-in grants none. */
    List<String> entitlements(String token) {
        Map<String, Object> c = claims(token, "ovp_access");
        return c == null ? List.of() : Json.strings(c, "ent");
    }

    // SSO web flow: init -> login form -> authorized?code&state -> token exchange

    private Http.Res ssoInit(Http.Req req) {
        String type = req.v("type");
        if (type.equals("logout")) return Http.Res.redirect("/v2/sso/logged-out");
        if (!type.equals("login") && !type.equals("register")) throw new Http.ApiError(404, "Unknown SSO flow " + type);
        String state = req.q("state", UUID.randomUUID().toString());
        return Http.Res.redirect("/v2/sso/kirjaudu?client=" + Http.enc(req.q("client", "")) + "&state=" + Http.enc(state)
                + "&flow=" + Http.enc(type));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Http.escapeHtml(title) + "</title></head><body><!-- Stand-in for the app's sign-in service -->"
                + "<h1>" + Http.escapeHtml(title) + "</h1>" + body + "</body></html>";
    }

    private Http.Res loginForm(String state, String client, String error) {
        String body = (error == null ? "" : "<p id=\"error\" style=\"color:#b00\">" + Http.escapeHtml(error) + "</p>")
                + "<form method=\"post\" action=\"/v2/sso/kirjaudu\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + Http.escapeHtml(state) + "\">"
                + "<input type=\"hidden\" name=\"client\" value=\"" + Http.escapeHtml(client) + "\">"
                + "<p><label>Sähköposti <input type=\"email\" name=\"email\" id=\"email\"></label></p>"
                + "<p><label>Salasana <input type=\"password\" name=\"password\" id=\"password\"></label></p>"
                + "<p><button type=\"submit\" id=\"submit\">Kirjaudu</button></p></form>"
                + "<p><a href=\"/v2/sso/init/register?client=" + Http.escapeHtml(Http.enc(client)) + "&amp;state=" + Http.escapeHtml(Http.enc(state))
                + "\" id=\"register\">Luo tunnus</a></p>"
                + "<p><a href=\"/v2/sso/cancel\" id=\"cancel\">Peruuta</a></p>";
        return Http.Res.html(error == null ? 200 : 401, page("Kirjaudu sisään", body));
    }

    // Account creation: the register flow's form; a new account (kept in memory, no subscription) signs in at once.

    private Http.Res registerForm(String state, String client, String error) {
        String body = (error == null ? "" : "<p id=\"error\" style=\"color:#b00\">" + Http.escapeHtml(error) + "</p>")
                + "<form method=\"post\" action=\"/v2/sso/rekisteroidy\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + Http.escapeHtml(state) + "\">"
                + "<input type=\"hidden\" name=\"client\" value=\"" + Http.escapeHtml(client) + "\">"
                + "<p><label>Etunimi <input type=\"text\" name=\"first_name\" id=\"first_name\"></label></p>"
                + "<p><label>Sukunimi <input type=\"text\" name=\"last_name\" id=\"last_name\"></label></p>"
                + "<p><label>Sähköposti <input type=\"email\" name=\"email\" id=\"email\"></label></p>"
                + "<p><label>Salasana <input type=\"password\" name=\"password\" id=\"password\"></label></p>"
                + "<p><button type=\"submit\" id=\"submit\">Luo tunnus</button></p></form>"
                + "<p><a href=\"/v2/sso/cancel\" id=\"cancel\">Peruuta</a></p>";
        return Http.Res.html(error == null ? 200 : 400, page("Luo tunnus", body));
    }

    private Http.Res ssoRegister(Http.Req req) {
        Map<String, String> f = req.form();
        String state = f.getOrDefault("state", ""), client = f.getOrDefault("client", "");
        String email = f.getOrDefault("email", "").trim(), password = f.getOrDefault("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return registerForm(state, client, "Tarkista sähköpostiosoite.");
        if (password.length() < 8) return registerForm(state, client, "Salasanassa on oltava vähintään 8 merkkiä.");
        Content.Account a = new Content.Account();
        synchronized (content.accounts) {
            if (content.accountByEmail(email) != null) return registerForm(state, client, "Sähköpostiosoitteella on jo tunnus.");
            a.sub = "user-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            a.email = email;
            a.password = password;
            a.firstName = f.getOrDefault("first_name", "").trim();
            a.lastName = f.getOrDefault("last_name", "").trim();
            content.accounts.put(a.sub, a);
        }
        return authorized(a, state);
    }

    private Http.Res ssoLogin(Http.Req req) {
        Map<String, String> f = req.form();
        String state = f.getOrDefault("state", "");
        Content.Account a = content.accountByEmail(f.get("email"));
        if (a == null || !a.password.equals(f.getOrDefault("password", ""))) {
            return loginForm(state, f.getOrDefault("client", ""), "Väärä sähköpostiosoite tai salasana.");
        }
        return authorized(a, state);
    }

    /** The signed-in account's one-time code, handed to the app's redirect with the client's state. */
    private Http.Res authorized(Content.Account a, String state) {
        String code = UUID.randomUUID().toString().replace("-", "");
        Store.SsoCode c = new Store.SsoCode();
        c.sub = a.sub;
        c.state = state;
        c.expires = Store.nowSec() + 600;
        synchronized (store) {
            store.ssoCodes.put(code, c);
        }
        return Http.Res.redirect("/v2/sso/authorized?code=" + Http.enc(code) + "&state=" + Http.enc(state));
    }

    private Map<String, Object> tokenResponse(Content.Account a) {
        return Json.obj("accessToken", ssoAccess(a), "expiresIn", accessSeconds, "refreshToken", refresh(a, "sso_refresh"), "tokenType", "Bearer");
    }

    private Http.Res ssoToken(Http.Req req) {
        String code = req.q("code", "");
        Store.SsoCode c;
        synchronized (store) {
            c = store.ssoCodes.remove(code);
        }
        if (c == null || c.expires < Store.nowSec()) throw new Http.ApiError(400, "Authorization code is invalid or used", "invalid_grant");
        if (!c.state.equals(req.q("state", ""))) throw new Http.ApiError(400, "State does not match the authorization request", "invalid_state");
        return Http.Res.json(tokenResponse(content.accounts.get(c.sub)));
    }

    private Http.Res ssoRefresh(Http.Req req) {
        Map<String, Object> c = claims(req.q("refreshToken", ""), "sso_refresh");
        Content.Account a = c == null ? null : content.accounts.get(Json.str(c, "sub", ""));
        if (a == null) throw new Http.ApiError(401, "Refresh token is invalid or expired", "invalid_grant");
        revoke(c);
        return Http.Res.json(tokenResponse(a));
    }

    private void revoke(Map<String, Object> claims) {
        synchronized (store) {
            store.revokedTokens.add(Json.str(claims, "jti", ""));
        }
    }

    private Http.Res ovpToken(Http.Req req) {
        Map<String, Object> c = claims(req.bearer(), "sso_access");
        Content.Account a = c == null ? null : content.accounts.get(Json.str(c, "sub", ""));
        if (a == null) throw new Http.ApiError(401, "SSO token is invalid or expired", "access_token_invalid");
        return Http.Res.json(Json.obj("accessToken", ovpAccess(a), "refreshToken", refresh(a, "ovp_refresh")));
    }

    private Http.Res ovpRefresh(Http.Req req) {
        Map<String, Object> c = claims(req.bearer(), "ovp_refresh");
        Content.Account a = c == null ? null : content.accounts.get(Json.str(c, "sub", ""));
        if (a == null) throw new Http.ApiError(401, "Refresh token is invalid or expired", "access_token_invalid");
        revoke(c);
        return Http.Res.json(Json.obj("accessToken", ovpAccess(a), "refreshToken", refresh(a, "ovp_refresh")));
    }

    private Http.Res activationCode(Http.Req req) {
        Content.Account a = requireUser(req.header("authorization"));
        String code = req.q("code", "").trim().toUpperCase();
        if (!code.matches("[A-Z0-9]{4,12}")) throw new Http.ApiError(400, "Activation code is not valid", "invalid_code");
        synchronized (store) {
            store.activations.put(code, a.sub);
        }
        return Http.Res.json(Json.obj("success", true, "message", "Laite aktivoitu", "code", code, "client", req.q("client", "")));
    }

    // Device API: a playback token per device, at most max_devices devices at a time per account

    private Map<String, Object> deviceResponse(String sub, String deviceId, String contentId) {
        long now = Store.nowSec();
        Map<String, Object> claims = Json.obj("iss", issuer, "sub", sub, "typ", "device", "deviceId", deviceId, "contentId", contentId,
                "created", now, "iat", now, "exp", now + deviceSeconds, "renewalPeriod", deviceRenewal, "jti", UUID.randomUUID().toString());
        return Json.obj("success", true, "message", "", "token", jwt.sign(claims), "type", "device",
                "decodedToken", Json.obj("payload", Json.obj("renewalPeriod", deviceRenewal, "exp", now + deviceSeconds, "created", now, "contentId", contentId)));
    }

    private Http.Res deviceToken(Http.Req req) {
        Content.Account a = requireUser(req.header("Authorization"));
        String deviceId = req.q("deviceId", "");
        String contentId = req.q("contentId", "");
        if (deviceId.isEmpty()) throw new Http.ApiError(400, "deviceId is missing", "invalid_request");
        long now = Store.nowSec();
        synchronized (store) {
            LinkedHashMap<String, Long> devs = store.devices.computeIfAbsent(a.sub, k -> new LinkedHashMap<>());
            devs.values().removeIf(seen -> seen < now - 2 * deviceSeconds);
            if (!devs.containsKey(deviceId) && devs.size() >= maxDevices) {
                return Http.Res.json(403, Json.obj("success", false, "message", "Olet käyttänyt palvelua jo " + maxDevices + " laitteella.",
                        "token", "", "decodedToken", null, "type", "number_of_devices_exceeded"));
            }
            devs.put(deviceId, now);
        }
        return Http.Res.json(deviceResponse(a.sub, deviceId, contentId));
    }

    private Http.Res deviceRefresh(Http.Req req) {
        Map<String, Object> c = claims(req.bearer(), "device");
        if (c == null) {
            return Http.Res.json(403, Json.obj("success", false, "message", "Laitetunniste on vanhentunut.", "token", "", "decodedToken", null, "type", "token_expired"));
        }
        String sub = Json.str(c, "sub", "");
        String deviceId = Json.str(c, "deviceId", "");
        synchronized (store) {
            store.devices.computeIfAbsent(sub, k -> new LinkedHashMap<>()).put(deviceId, Store.nowSec());
        }
        return Http.Res.json(deviceResponse(sub, deviceId, Json.str(c, "contentId", "")));
    }
}
