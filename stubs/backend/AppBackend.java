package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend services (they cannot be had here), served by BackendServer:
 * registration and tokens, the remote config, users and their coins, minting and the owned-NFT
 * query, collections, IPFS storage, IAP verification and the social-login binding. It keeps its
 * state in memory while the process runs.
 */
public final class AppBackend {
    public static final String CONTRACT = "0x2953399124f0cbb46d2cbacd8a89cf0599974963";

    public static final class User {
        public String id;
        public int coins;
        public JsonObject socialLogin;
        public final List<JsonObject> nfts = new ArrayList<>();
    }

    public final BackendServer server;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, byte[]> ipfs = new ConcurrentHashMap<>();
    public final List<JsonObject> attributions = new ArrayList<>();
    public final AtomicInteger tokenIds = new AtomicInteger(0x10);
    /** The config served at /config; a test or the run may change it. */
    public JsonObject config;
    /** Coins a new user starts with. */
    public volatile int initialCoins = 0;
    /** Whether a mint shows up in the owned-NFT query; false leaves every mint pending. */
    public volatile boolean mintsFinish = true;

    public AppBackend(BackendServer server) {
        this.server = server;
        config = defaultConfig();
        server.route("POST", "/auth", this::register);
        server.route("PATCH", "/auth", this::refresh);
        server.route("PUT", "/auth", this::attribution);
        server.route("GET", "/config", call -> authorized(call, user -> BackendServer.Reply.of(200, config.toString())));
        server.route("GET", "/user*", call -> authorized(call, user -> ok(userJson(user))));
    }

    public JsonObject defaultConfig() {
        String base = BackendServer.BASE;
        JsonObject c = new JsonObject();
        c.addProperty("base_url", base);
        c.addProperty("polygon_contract", CONTRACT);
        c.addProperty("mint_params", CONTRACT);
        c.addProperty("wallet_address", base + "/nft/owned");
        c.add("mint_contract", JsonParser.parseString("{\"address\":\"" + CONTRACT + "\",\"coins_per_mint\":10,\"client_waiting_timeout\":60}"));
        c.add("iap_list", JsonParser.parseString("[{\"product_id\":\"gems_100\",\"coins\":100,\"price\":2.49,\"promo\":false},"
                + "{\"product_id\":\"gems_500\",\"coins\":500,\"price\":9.99,\"promo\":true}]"));
        c.add("infura", JsonParser.parseString("{\"endpoint\":\"" + base + "/infura\",\"project_id\":\"local\",\"project_sec\":\"local\"}"));
        c.add("ipfs", JsonParser.parseString("{\"gateway\":\"" + base + "\"}"));
        c.addProperty("nft_storage_key", "local");
        c.add("tip_link", JsonParser.parseString("{\"text\":\"How to see your NFT\",\"url\":\"" + base + "/help/tip\"}"));
        c.add("help_link", JsonParser.parseString("{\"text\":\"Help\",\"url\":\"" + base + "/help\"}"));
        c.add("tip", JsonParser.parseString("{\"text\":\"Share your NFT\",\"url\":\"" + base + "/help/share\"}"));
        return c;
    }

    public interface UserRoute {
        BackendServer.Reply handle(User user) throws Exception;
    }

    /** Runs the route for the caller's token user; an expired token gets the plain TokenExpired 403. */
    public BackendServer.Reply authorized(BackendServer.Call call, UserRoute route) throws Exception {
        String id = server.tokenUser(call.authorization, false);
        if ("".equals(id)) {
            return BackendServer.Reply.plain(403, "{\"message\":\"TokenExpired\"}");
        }
        User user = id == null ? null : users.get(id);
        if (user == null || !user.id.equals(call.userId)) {
            return BackendServer.Reply.of(401, "{\"message\":\"Unauthorized\"}");
        }
        return route.handle(user);
    }

    public static BackendServer.Reply ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", data);
        return BackendServer.Reply.of(200, reply.toString());
    }

    public static BackendServer.Reply fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return BackendServer.Reply.of(200, reply.toString());
    }

    public JsonObject tokenData(String userId, long lifetimeSeconds) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", server.newToken(userId, lifetimeSeconds));
        return data;
    }

    /** POST /auth: the signer's request id becomes the new user's id. */
    public BackendServer.Reply register(BackendServer.Call call) throws Exception {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        if (!call.userId.equals(body.get("user_id").getAsString())) {
            return BackendServer.Reply.of(400, "{\"message\":\"BadRequest\"}");
        }
        User user = new User();
        user.id = call.userId;
        user.coins = initialCoins;
        users.put(user.id, user);
        return ok(tokenData(user.id, server.tokenLifetimeSeconds));
    }

    /** PATCH /auth: a genuine token, expired or not, of the signer gets a new one. */
    public BackendServer.Reply refresh(BackendServer.Call call) throws Exception {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        String old = body.getAsJsonObject("data").get("access_token").getAsString();
        String id = server.tokenUser(old, true);
        if (id == null || !id.equals(call.userId) || !users.containsKey(id)) {
            return BackendServer.Reply.of(401, "{\"message\":\"Unauthorized\"}");
        }
        return ok(tokenData(id, 3600));
    }

    /** PUT /auth: the install attribution of a registered user. */
    public BackendServer.Reply attribution(BackendServer.Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        if (!users.containsKey(body.get("user_id").getAsString())) {
            return BackendServer.Reply.of(401, "{\"message\":\"Unauthorized\"}");
        }
        synchronized (attributions) {
            attributions.add(body);
        }
        return ok(new JsonObject());
    }

    public JsonObject userJson(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        data.addProperty("coins", user.coins);
        if (user.socialLogin != null) {
            data.add("social_login", user.socialLogin);
        }
        return data;
    }

    public static String sha256Hex(byte[] bytes) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
    }

    public static JsonArray array(List<JsonObject> items) {
        return new Gson().toJsonTree(items).getAsJsonArray();
    }

    public static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
