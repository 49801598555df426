/*
 * Stand-in for the app's HTTP backends: one small server, on the JDK's built-in HTTP server, that
 * answers the paths the app's API clients call (component API, Opal, MCC, Richie, device, auth,
 * history, bookmark, dealer, structure, playlist, logos, push service, analytics and ads), with
 * content from its data files (resources backend/*.json) and what the app posts kept in memory.
 *
 * Start: java -cp stubs/target/classes stubs.backend.BackendServer [port]   (default 8080; 0 = any)
 * In-process: int port = BackendServer.start(0); ... BackendServer.stop(port);
 * It binds 127.0.0.1 only. The app reaches it through the stand-in backend profile
 * (backend.config.BackendProfiles, system property backend.standin.port), whose base URLs are
 * baseUrls(host, port) below.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final Map<Integer, BackendServer> RUNNING = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Http.Router router = new Http.Router();
    private final Content content = new Content();
    private final Store store = new Store();
    private final MediaFiles media = new MediaFiles();
    private final int port;

    private BackendServer(int requestedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 64);
        port = server.getAddress().getPort();
        AuthApi auth = new AuthApi(content, store);
        routes(auth);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-backend-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ex -> {
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            Http.Res res;
            try {
                Http.Req req = new Http.Req(ex, port);
                res = router.dispatch(req);
            } catch (Http.ApiError e) {
                res = Http.Res.json(e.status, e.body);
            } catch (Exception e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                res = Http.Res.json(500, Json.obj("success", false, "code", 500, "message", String.valueOf(e), "trace", trace.toString()));
            }
            try {
                Http.send(ex, res, head);
            } catch (IOException e) {
                ex.close();
            }
        });
        server.start();
    }

    private void routes(AuthApi auth) {
        router.on("GET", "/", this::index);
        new CommerceApi(content, auth).routes(router);
        new Capi(content, store, auth).routes(router);
        new ContentApis(content, store, auth).routes(router);
        new UserApis(store, auth).routes(router);
        auth.routes(router);
        new PushApi(content, store).routes(router);
        new AnalyticsApi(content, store).routes(router);

        router.on("GET", "/media/episode/{file}", req -> {
            Content.Episode e = content.episodes.get(stem(req.v("file"), ".wav"));
            if (e == null) throw new Http.ApiError(404, "No episode audio " + req.v("file"));
            // A premium episode's full audio needs an entitlement, which no stand-in account has.
            if (e.premium()) {
                String token = req.q("token", req.bearer());
                auth.optionalUser(token);
                throw new Http.ApiError(403, "This episode needs a subscription", "subscription_required");
            }
            return MediaFiles.audio(req, media.wav("episode-" + e.id, e.tone, e.duration));
        });
        router.on("GET", "/media/sample/{file}", req -> {
            Content.Episode e = content.episodes.get(stem(req.v("file"), ".wav"));
            if (e == null || e.sample <= 0) throw new Http.ApiError(404, "No sample audio " + req.v("file"));
            return MediaFiles.audio(req, media.wav("sample-" + e.id, e.tone, e.sample));
        });
        router.on("GET", "/media/radio/{id}/{file}", req -> {
            Content.Channel ch = content.channelByIdOrAlias(req.v("id"));
            if (ch == null) throw new Http.ApiError(404, "No radio stream " + req.v("id"));
            return MediaFiles.live(req.v("file"), ch.tone);
        });
        router.on("GET", "/media/ad/{file}", req -> {
            Map<String, Object> ads = Json.map(content.analytics, "ads");
            store.addEvent("ad-media", Json.obj("file", req.v("file")));
            return MediaFiles.audio(req, media.wav("ad-" + stem(req.v("file"), ".wav"), (int) Json.num(ads, "tone", 880), (int) Math.max(1, Json.num(ads, "preroll_seconds", 5))));
        });
        // The audio wall clip the ad loader names by an absolute CDN address, reachable here by its path.
        router.on("GET", "/player/misc/{file}", req -> {
            Map<String, Object> ads = Json.map(content.analytics, "ads");
            return MediaFiles.audio(req, media.wav("misc-" + req.v("file"), (int) Json.num(ads, "tone", 880) / 2, 3));
        });
        router.on("GET", "/images/{kind}/{id}/{file}", req -> {
            String size = stem(req.v("file"), ".png");
            int w, h;
            try {
                int x = size.indexOf('x');
                w = Integer.parseInt(x < 0 ? size : size.substring(0, x));
                h = x < 0 ? w : Integer.parseInt(size.substring(x + 1));
            } catch (NumberFormatException e) {
                throw new Http.ApiError(404, "Image size must be WIDTHxHEIGHT or WIDTH: " + size);
            }
            String kind = req.v("kind");
            return Http.Res.bytes("image/png", media.png(kind, req.v("id"), content.colorOf(kind, req.v("id")), w, h))
                    .header("Cache-Control", "max-age=86400");
        });
        // Backends the profile names but the app does not call: answered, so nothing leaves for a real host.
        for (String unused : new String[]{"gateway", "gatling", "dynamic-gatling", "maxwell", "novelist", "tnt", "account"}) {
            router.on("*", "/" + unused + "/{rest*}", req -> {
                throw new Http.ApiError(404, "The stand-in serves nothing under /" + unused + "/ (the app calls no path there)");
            });
        }
    }

    private static String stem(String file, String ext) {
        if (!file.endsWith(ext)) throw new Http.ApiError(404, "Expected a " + ext + " file: " + file);
        return file.substring(0, file.length() - ext.length());
    }

    private Http.Res index(Http.Req req) {
        return Http.Res.json(Json.obj(
                "service", "Stand-in for the app's HTTP backends (stubs/ BackendServer)",
                "profile", baseUrls(req.base),
                "push", Json.obj("customServer", req.base + "/push/api/", "customPingServer", req.base + "/push/ping/api/",
                        "customConfigurationServer", req.base + "/push/configurations/"),
                "richie", req.base + "/",
                "data", Json.obj("categories", content.categories.size(), "series", content.series.size(), "episodes", content.episodes.size(),
                        "channels", content.channels.size(), "accounts", content.accounts.size())));
    }

    /** The base URLs of the stand-in backend profile, as backend.config.BackendProfiles builds them. */
    static Map<String, Object> baseUrls(String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sanomaApiUrl", base + "/gateway/");
        m.put("gatlingApiUrl", base + "/gatling/");
        m.put("dynamicGatlingApiUrl", base + "/dynamic-gatling/cos/");
        m.put("structureApiUrl", base + "/structure/api/");
        m.put("dealerApiUrl", base + "/dealer/");
        m.put("playlistApiUrl", base + "/playlist/");
        m.put("maxwellApiUrl", base + "/maxwell/");
        m.put("componentApiUrl", base + "/capi/api/");
        m.put("opalApiUrl", base + "/opal/");
        m.put("novelistApiUrl", base + "/novelist/");
        m.put("ovpAuthApiUrl", base + "/");
        m.put("historyApiUrl", base + "/history/");
        m.put("deviceApiUrl", base + "/device/");
        m.put("tntApiUrl", base + "/tnt/");
        m.put("videoAnalyticsConfigUrl", base + "/sf/");
        m.put("bookmarkApiUrl", base + "/bookmark/");
        m.put("mccApiUrl", base + "/mcc/");
        m.put("sanomaAccountUrl", base + "/account/");
        m.put("siteUrl", base + "/site/");
        return m;
    }

    /** Starts a stand-in on 127.0.0.1; port 0 takes any free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        RUNNING.put(s.port, s);
        return s.port;
    }

    public static synchronized void stop(int port) {
        BackendServer s = RUNNING.remove(port);
        if (s != null) {
            s.server.stop(0);
            s.executor.shutdownNow();
        }
    }

    public static synchronized void stopAll() {
        for (Integer p : RUNNING.keySet().toArray(new Integer[0])) stop(p);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stopAll));
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + bound + "/");
        System.out.println("Point the app at it with -Dbackend.standin.port=" + bound + " (and -Dbackend.standin.host=127.0.0.1).");
        // Serves until the process is stopped.
        new java.util.concurrent.CountDownLatch(1).await();
    }
}
