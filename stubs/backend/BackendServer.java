package backend;

import app.api.auth.ApiRequestBuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend (it cannot be had here): an HTTP server on 127.0.0.1 that the
 * start and the tests bring up. It speaks the client's scheme: bodies AES-encrypted with a key
 * made from the caller's id, an x-api-signature over id, time, device token and body, and tokens
 * "header.payload.signature" whose payload holds "exp". Endpoints are added with {@link #route}.
 */
public final class BackendServer {

    /** The port the app's settings (string resources) name. */
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** What a route sees of a request: the method, path, query, caller id and decrypted body. */
    public static final class Call {
        public String method;
        public String path;
        public String query;
        public String userId;
        public String body;
        public String authorization;
        public byte[] raw;
        public Map<String, String> headers = new ConcurrentHashMap<>();
    }

    /** A reply: encrypted for the caller unless plain, or raw bytes. */
    public static final class Reply {
        public int code;
        public String body;
        public boolean plain;
        public byte[] bytes;

        public static Reply of(int code, String body) {
            Reply reply = new Reply();
            reply.code = code;
            reply.body = body;
            return reply;
        }

        public static Reply plain(int code, String body) {
            Reply reply = of(code, body);
            reply.plain = true;
            return reply;
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    private static BackendServer instance;

    /** The app's services on this server. */
    public AppBackend app;

    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Requests answered, by "METHOD path". */
    public final Map<String, java.util.concurrent.atomic.AtomicInteger> hits = new ConcurrentHashMap<>();
    /** Seconds a registration's token lives; a test sets it below 0 to see the refresh. */
    public volatile long tokenLifetimeSeconds = 3600;
    /** Whether requests are answered; false makes every call fail as if the server were down. */
    public volatile boolean up = true;
    private final byte[] tokenSecret = ("backend-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
    private HttpServer server;

    /** Starts the one server, or returns it when it already runs. */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            BackendServer backend = new BackendServer();
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            backend.server.setExecutor(Executors.newCachedThreadPool());
            backend.server.createContext("/", backend::serve);
            backend.app = new AppBackend(backend);
            backend.server.start();
            instance = backend;
        }
        return instance;
    }

    public int count(String methodAndPath) {
        java.util.concurrent.atomic.AtomicInteger n = hits.get(methodAndPath);
        return n == null ? 0 : n.get();
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!up) {
                exchange.close();
                return;
            }
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getPath();
            call.query = exchange.getRequestURI().getRawQuery();
            call.authorization = exchange.getRequestHeaders().getFirst("authorization");
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
            call.raw = readAll(exchange.getRequestBody());
            String signature = exchange.getRequestHeaders().getFirst("x-api-signature");
            call.userId = signature == null ? "" : signature.substring(0, Math.max(0, signature.indexOf('.')));
            hits.computeIfAbsent(call.method + " " + call.path, k -> new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet();
            Route route = find(call.method, call.path);
            Reply reply;
            if (route == null) {
                reply = Reply.plain(404, "{\"message\":\"NotFound\"}");
            } else if (signature != null && !call.userId.isEmpty()) {
                String encrypted = new String(call.raw, StandardCharsets.UTF_8);
                call.body = encrypted.isEmpty() ? "" : decrypt(encrypted, call.userId);
                reply = verifySignature(signature, encrypted) ? route.handle(call)
                        : Reply.plain(401, "{\"message\":\"BadSignature\"}");
            } else {
                call.body = new String(call.raw, StandardCharsets.UTF_8);
                reply = route.handle(call);
            }
            byte[] out = reply.bytes != null ? reply.bytes
                    : (reply.plain || call.userId.isEmpty() ? reply.body : encrypt(reply.body, call.userId))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** An exact "METHOD path" route, else the longest "METHOD prefix*" one. */
    private Route find(String method, String path) {
        Route exact = routes.get(method + " " + path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // --- the client's scheme, done on the server side ---

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static Cipher cipher(int mode, String userId) throws Exception {
        String iv = ApiRequestBuilder.generateEncryptionKey();
        byte[] key = hmac(iv.getBytes(), new StringBuilder(userId).reverse().toString().getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes()));
        return cipher;
    }

    public static String encrypt(String plain, String userId) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, userId).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String decrypt(String encrypted, String userId) throws Exception {
        byte[] bytes = Base64.getMimeDecoder().decode(encrypted.trim());
        return new String(cipher(Cipher.DECRYPT_MODE, userId).doFinal(bytes), StandardCharsets.UTF_8);
    }

    /** Checks "id.time.base64(HMAC(reversed id, id + time + device token + body))". */
    public static boolean verifySignature(String signature, String body) throws Exception {
        String[] parts = signature.split("\\.", 3);
        if (parts.length != 3) {
            return false;
        }
        byte[] data = (parts[0] + parts[1] + DEVICE_TOKEN + body).getBytes(StandardCharsets.UTF_8);
        byte[] expected = hmac(new StringBuilder(parts[0]).reverse().toString().getBytes(StandardCharsets.UTF_8), data);
        return MessageDigest.isEqual(expected, Base64.getDecoder().decode(parts[2]));
    }

    /** The device token the client signs with (DeviceInfo.getDeviceToken). */
    public static volatile String DEVICE_TOKEN = "local-backend-secret";

    /** A new token for the user: base64url header, base64url payload with "sub" and "exp", HMAC. */
    public String newToken(String userId, long lifetimeSeconds) throws Exception {
        long exp = System.currentTimeMillis() / 1000 + lifetimeSeconds;
        String header = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}");
        String payload = b64("{\"sub\":\"" + userId + "\",\"exp\":" + exp + "}");
        String signed = header + "." + payload;
        return signed + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(tokenSecret, signed.getBytes(StandardCharsets.UTF_8)));
    }

    /** The user a "Bearer" token names when it is genuine and unexpired, "" when expired, else null. */
    public String tokenUser(String authorization, boolean ignoreExpiry) throws Exception {
        if (authorization == null) {
            return null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(tokenSecret, (parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(parts[2])) {
            return null;
        }
        com.google.gson.JsonObject payload = com.google.gson.JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return !ignoreExpiry && payload.get("exp").getAsLong() * 1000 < System.currentTimeMillis() ? "" : payload.get("sub").getAsString();
    }

    private static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
