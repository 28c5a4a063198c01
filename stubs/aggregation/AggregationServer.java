/*
 * Stand-in for the aggregation server that moleOther.json's molePro_url names (the game's own
 * server, which cannot be had here): a plain HTTP server on the host and port of that URL
 * (127.0.0.1) serving the four calls ChannelApi makes. It checks each HMAC-SHA256 signature
 * with the app's app_key, issues access tokens and order ids, and refuses an unknown app,
 * a bad signature or an unknown token. Each request is printed and kept in `served`.
 */
package aggregation;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AggregationServer {
    /** Each request served, as "<path> <status>". */
    public final List<String> served = Collections.synchronizedList(new ArrayList<String>());
    /** Lifetime in seconds of the tokens issued from now on. */
    public volatile long expiresIn = 7200;

    private final String appId;
    private final String appKey;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final AtomicLong orders = new AtomicLong();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public AggregationServer(String url, String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Waits for the exchange under way, if any, then closes. */
    public synchronized void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = parse(ex.getRequestURI().getRawQuery()).get("token");
        int code = 403;
        JsonObject out = new JsonObject();
        if (!appId.equals(form.get("app_id"))) {
            code = 400;
        } else if (path.equals("/api/initialize")) {
            if (signed(form, "app_id", "version")) code = 200;
        } else if (path.equals("/api/login")) {
            if (signed(form, "app_id", "channel_id", "channel_token") && !form.getOrDefault("channel_token", "").isEmpty()) {
                code = issue(out);
            }
        } else if (path.equals("/api/refresh_token")) {
            if (!known(ex, token)) code = 401;
            else if (signed(form, "app_id")) {
                tokens.remove(token);
                code = issue(out);
            }
        } else if (path.equals("/api/order/create")) {
            if (!known(ex, token)) code = 401;
            else if (signed(form, "amount", "app_id", "callback_info", "callback_url", "cp_order_id", "product_id", "product_name")) {
                out.addProperty("order_id", "order_" + orders.incrementAndGet());
                out.addProperty("amount", form.get("amount"));
                out.addProperty("pro_callback_url", form.get("callback_url"));
                code = 200;
            }
        } else {
            code = 404;
        }
        if (code != 200) out.addProperty("message", code == 401 ? "unknown token" : code == 403 ? "bad signature" : "refused");
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        served.add(path + " " + code);
        System.out.println("[aggregation] POST " + path + " " + form + " -> " + code + " " + out);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private int issue(JsonObject out) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        tokens.add(token);
        out.addProperty("access_token", token);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", expiresIn);
        return 200;
    }

    /** The token comes as the query parameter and again in the Authorization header. */
    private boolean known(HttpExchange ex, String token) {
        return token != null && tokens.contains(token)
                && ("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"));
    }

    /** The signature is HMAC-SHA256, lower-case hex, over the named fields' values joined by "&". */
    private boolean signed(Map<String, String> form, String... fields) {
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) values[i] = form.getOrDefault(fields[i], "");
        String origin = String.join("&", values);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = HexFormat.of().formatHex(mac.doFinal(origin.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(form.get("signature"));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
