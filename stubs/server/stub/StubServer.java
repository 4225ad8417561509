package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: one HTTPS server on 127.0.0.1:443 that
 * answers every host name the app uses (stubs/hosts points them here). Each endpoint computes its
 * answer from the request and the in-memory {@link State}, seeded from the JSON files of stubs/data.
 * Endpoints are registered by the modules listed in {@link #start()}.
 */
public final class StubServer {
    /** One endpoint: returns the body, a String (JSON or HTML) or a byte[] (an image). */
    public interface Endpoint {
        Object handle(Req req, State st) throws Exception;
    }

    /** A request's path and its parameters, from the query string and a form-encoded body. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.getOrDefault(name, "");
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }
    }

    public static final Path DIR = Path.of(System.getProperty("stubs.dir", "stubs"));

    public State state;
    private final HttpsServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** Paths answered with this HTTP status in place of their endpoint, as a failing server answers (a test sets it; reset clears it). */
    public final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();
    /** Paths answered with this body in place of their endpoint (a test sets it; reset clears it). */
    public final Map<String, String> answering = new java.util.concurrent.ConcurrentHashMap<>();
    /** How many times each failing path was asked. */
    public final Map<String, Integer> refused = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer(State state) throws Exception {
        this.state = state;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("server.p12").toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
    }

    /** Starts a server with a fresh state from the seed file. */
    public static StubServer start() throws Exception {
        StubServer s = new StubServer(State.load());
        Accounts.register(s);
        Starline.register(s); Roulette.register(s);
        Markets.register(s);
        Info.register(s);
        Payments.register(s);
        Bids.register(s);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts again from the seed: a fresh state for the next test. */
    public void reset() throws Exception {
        synchronized (this) {
            state = State.load();
            failing.clear();
            answering.clear();
            refused.clear();
        }
    }

    /** Routes a path such as "/api_secure/version.php" (whatever the host) to an endpoint. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    private void serve(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Req req = new Req(path);
            parse(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Object out;
            String contentType;
            Endpoint endpoint = routes.get(path);
            Integer status = failing.get(path);
            if (status != null) {
                refused.merge(path, 1, Integer::sum);
                ex.sendResponseHeaders(status, 2);
                ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                if (answering.containsKey(path)) {
                    out = answering.get(path);
                } else if (endpoint != null) {
                    out = endpoint.handle(req, state);
                } else if (path.startsWith("/back_end/upload/") && Files.isRegularFile(DIR.resolve("data" + path.substring("/back_end".length())))) {
                    out = Files.readAllBytes(DIR.resolve("data" + path.substring("/back_end".length())));
                } else {
                    out = null;
                }
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes;
            if (out instanceof byte[]) {
                bytes = (byte[]) out;
                contentType = "image/png";
            } else {
                String text = out.toString();
                bytes = text.getBytes(StandardCharsets.UTF_8);
                contentType = text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the exchange is closed by try-with-resources
            }
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
