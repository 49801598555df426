/*
 * Stand-in for the app's HTTP backends (stubs/ BackendServer): commerce. The component API's
 * paywall cards and the dealer (products, subscription status, checkout, in-app checkout). The
 * stand-in answers unpaid: no account has a subscription, every product is inactive, and a checkout
 * is refused because no payment can be taken here. Checkout forms carry a csrf token that the
 * dealer checks.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the commerce routes registered in routes from the product list in c.commerce, which is
 * matched by either its id or its plan_id. A signed-in user is taken from a user_auth_token or
 * user_access_token query value for the paywall routes, and through auth.requireUser for the
 * dealer routes. A paywall card carries a fresh csrf token only when a user is found. Checkout
 * then checks, in order, the signed-in user, that the csrf token was issued earlier, and (in-app
 * only) a non-empty transactionId. It ends in a 402 even when all checks pass, and each error
 * after sign-in hands out a new token.
 */
final class CommerceApi {
    private final Content c;
    private final AuthApi auth;
    private final Set<String> csrfTokens = new HashSet<>();

    CommerceApi(Content c, AuthApi auth) {
        this.c = c;
        this.auth = auth;
    }

    void routes(Http.Router r) {
        r.on("GET", "/capi/api/v2/paywall", this::paywall);
        r.on("GET", "/capi/api/v2/paywall/products", this::paywallProducts);
        r.on("GET", "/dealer/api/v1/checkout/products", this::products);
        r.on("GET", "/dealer/api/v2/status/me", this::status);
        r.on("POST", "/dealer/api/v2/checkout", req -> checkout(req, false));
        r.on("POST", "/dealer/api/v2/inapp/checkout", req -> checkout(req, true));
    }

    private synchronized String newCsrf() {
        String t = UUID.randomUUID().toString();
        csrfTokens.add(t);
        return t;
    }

    private synchronized boolean knownCsrf(String t) {
        return t != null && csrfTokens.contains(t);
    }

    private List<Map<String, Object>> products() {
        return Json.maps(c.commerce, "products");
    }

    private Map<String, Object> product(String id) {
        for (Map<String, Object> p : products()) if (Json.str(p, "id", "").equals(id) || Json.str(p, "plan_id", "").equals(id)) return p;
        return null;
    }

    /** A user from any of the tokens the paywall calls carry; null when none is given. */
    private Content.Account user(Http.Req req) {
        for (String name : new String[]{"user_auth_token", "user_access_token"}) {
            String t = req.q(name);
            if (t != null && !t.isBlank()) return auth.optionalUser(t);
        }
        return null;
    }

    /** A paywall card (CapiPaywallResponse.Success): inactive product, checkout for a signed-in user, login otherwise. */
    private Map<String, Object> card(Map<String, Object> p, Content.Account user, String contentId, String contentType) {
        boolean signedIn = user != null;
        String action = signedIn ? "checkout" : "login";
        Map<String, Object> checkout = Json.obj(
                "name", Json.str(p, "name", ""),
                "title", Json.str(p, "title", ""),
                "price", Json.str(p, "price", ""),
                "price_suffix", Json.str(p, "price_suffix", ""),
                "price_raw", Json.num(p, "price_raw", 0),
                "variant", Json.str(p, "variant", ""),
                "addressRequired", false,
                "csrf", signedIn ? newCsrf() : null,
                "productId", Json.str(p, "id", ""),
                "planId", Json.str(p, "plan_id", ""),
                "requiredPlans", List.of(),
                "active", false,
                "trialAvailable", false,
                "type", "recurring",
                "actions", List.of(Json.obj("title", Json.str(p, "title", ""), "description", Json.str(p, "description", ""),
                        "label", signedIn ? "Tilaa" : "Kirjaudu ja tilaa", "note", null, "action", action)),
                "intervals", List.of(Json.obj("amount", Json.num(p, "price_raw", 0), "archived", false, "priceId", Json.str(p, "plan_id", ""),
                        "length", 1, "text", "kuukausi", "priceType", "recurring")));
        return Json.obj(
                "id", Json.str(p, "id", "") + (contentId == null ? "" : "-" + contentId),
                "parent_id", contentId,
                "uuid", "paywall-" + Json.str(p, "id", ""),
                "type", "CardProduct",
                "source_item_type", contentType == null ? "product" : contentType,
                "source_feed_type", "dealer",
                "price", Json.str(p, "price", ""),
                "price_suffix", Json.str(p, "price_suffix", ""),
                "price_raw", Json.num(p, "price_raw", 0),
                "variant", Json.str(p, "variant", ""),
                "icon", "plus",
                "title", Json.str(p, "title", ""),
                "markdown", Json.str(p, "description", ""),
                "title_suffix", null,
                "description", Json.str(p, "description", ""),
                "footer", Json.str(p, "footer", ""),
                "bullets", Json.strings(p, "bullets"),
                "disabledBullets", List.of(),
                "buttons", List.of(Json.obj("label", signedIn ? "Tilaa" : "Kirjaudu", "action", action,
                        "card", Json.obj("labelSuffix", "", "brand", "", "lastFour", ""))),
                "checkout_data", checkout,
                "toggles", null);
    }

    private Http.Res paywall(Http.Req req) {
        String id = req.q("id", "");
        String type = req.q("type", "");
        // The paywall of a product, or of an episode or series (which the first product unlocks).
        Map<String, Object> p = product(id);
        if (p == null && (c.episodes.containsKey(id) || c.series.containsKey(id)) && !products().isEmpty()) p = products().get(0);
        if (p == null) throw new Http.ApiError(404, "No paywall for " + type + " " + id);
        return Http.Res.json(card(p, user(req), id, type));
    }

    private Http.Res paywallProducts(Http.Req req) {
        Content.Account user = user(req);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : products()) items.add(card(p, user, null, null));
        return Http.Res.json(Json.obj(
                "content", Json.obj(
                        "default_item_style", "CardProduct",
                        "generated", System.currentTimeMillis() / 1000,
                        "headers", Json.obj("Cache-Control", "no-store"),
                        "hits", items.size(),
                        "items", items,
                        "query", Json.obj("params", Json.obj("app", req.q("app", ""), "client", req.q("client", "")), "url", req.base + "/capi/api/v2/paywall/products"),
                        "responseContext", List.of()),
                "generated", System.currentTimeMillis() / 1000,
                "id", "paywall-products",
                "label", Json.obj("text", "Tilaa"),
                "link", Json.obj(),
                "options", Json.obj("carousel_tabs_from", "", "content_align", "center", "headers", Json.obj("Cache-Control", "no-store"),
                        "no_label_action", true, "preload_items", true, "style", "CardProduct"),
                "parent_id", Json.obj(),
                "placeholder", Json.obj(),
                "source_feed_type", "dealer",
                "source_item_type", "product",
                "switches", Json.obj(),
                "type", "Container",
                "uuid", "paywall-products"));
    }

    private Http.Res products(Http.Req req) {
        Content.Account user;
        try {
            user = auth.requireUser(req);
        } catch (Http.ApiError e) {
            return Http.Res.json(401, Json.obj("status", "error", "message", "access_token_invalid", "code", 401, "success", false, "data", null));
        }
        List<Object> base = new ArrayList<>();
        for (Map<String, Object> p : products()) {
            base.add(Json.obj("active", false, "note", Json.obj("text", Json.str(p, "title", "") + ": ei voimassa olevaa tilausta", "type", "info")));
        }
        return Http.Res.json(Json.obj("status", "ok", "message", "Products for " + user.email, "code", 200, "success", true,
                "data", Json.obj("products", Json.obj("base", base))));
    }

    private static Map<String, Object> statusError(String type, String message) {
        return Json.obj("success", false, "code", 401, "csrf", "", "error", type, "errorType", type, "errors", List.of(),
                "message", message, "status", "error");
    }

    private Http.Res status(Http.Req req) {
        Content.Account user;
        try {
            user = auth.requireUser(req);
        } catch (Http.ApiError e) {
            return Http.Res.json(401, statusError("access_token_invalid", "Sign in again"));
        }
        return Http.Res.json(Json.obj("success", true, "accountId", user.sub, "isTrialUsed", false, "usedTrials", List.of(),
                "subscription", null, "entitlements", List.of()));
    }

    private Http.Res checkout(Http.Req req, boolean inApp) {
        Content.Account user;
        try {
            user = auth.requireUser(req);
        } catch (Http.ApiError e) {
            return Http.Res.json(401, checkoutError(401, "access_token_invalid", "Sign in again", null));
        }
        Map<String, Object> body = req.jsonBody();
        String csrf = Json.str(body, "csrf", null);
        if (!knownCsrf(csrf)) return Http.Res.json(403, checkoutError(403, "csrf_invalid", "The form has expired; open the paywall again.", newCsrf()));
        if (inApp && Json.str(body, "transactionId", "").isEmpty()) {
            return Http.Res.json(400, checkoutError(400, "payment_problem", "transactionId is missing", newCsrf()));
        }
        // No payment can be taken here: the stand-in answers unpaid.
        return Http.Res.json(402, checkoutError(402, "payment_required",
                "Maksua ei voi vastaanottaa tässä ympäristössä; tilausta ei tehty käyttäjälle " + user.email + ".", newCsrf()));
    }

    private static Map<String, Object> checkoutError(int code, String type, String message, String csrf) {
        return Json.obj("code", code, "success", false, "status", "error", "errorType", type, "message", message, "publishableKey", null,
                "csrf", csrf, "setupIntentSecret", null, "platformCards", null, "subscription", null, "sca", null, "additionsLocal", null);
    }
}
