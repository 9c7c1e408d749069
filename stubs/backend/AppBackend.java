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
        server.route("GET", "/nft/mint", call -> authorized(call, user -> ok(nftList(user))));
        server.route("GET", "/nft/collection/list", call -> authorized(call, user -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.add("data", array(categories));
            return BackendServer.Reply.of(200, reply.toString());
        }));
        server.route("GET", "/ipfs/*", this::ipfsGet);
        String[][] pages = {{"/privacy", "Privacy policy"}, {"/terms", "Terms of use"}, {"/help", "Help"},
                {"/help/tip", "How to see your NFT"}, {"/help/share", "Share your NFT"}};
        for (String[] page : pages) {
            server.route("GET", page[0], call -> BackendServer.Reply.plain(200,
                    "<!DOCTYPE html><html><head><title>" + page[1] + "</title></head><body><h1>" + page[1] + "</h1></body></html>"));
        }
        server.route("POST", "/infura/api/v0/add", this::infuraAdd);
        server.route("POST", "/nft/mint", call -> authorized(call, user -> mint(user, JsonParser.parseString(call.body).getAsJsonObject())));
        server.route("GET", "/nft/owned/getNFTs/", this::ownedNfts);
        server.route("POST", "/user/social", call -> authorized(call, user -> {
            user.socialLogin = JsonParser.parseString(call.body).getAsJsonObject().getAsJsonObject("social_login");
            return ok(new JsonObject());
        }));
        server.route("POST", "/user/social/logout", call -> authorized(call, user -> {
            user.socialLogin = null;
            return ok(new JsonObject());
        }));
        server.route("POST", "/iap-check", call -> authorized(call, user -> checkIap(user, JsonParser.parseString(call.body).getAsJsonObject())));
        server.route("POST", "/nft/collection/mint", call -> authorized(call, user -> buy(user, JsonParser.parseString(call.body).getAsJsonObject())));
        categories.add(category("cats", "Cats", 20, new int[]{0xFFE57373, 0xFFFFB74D}, new boolean[]{true, false}));
        categories.add(category("dogs", "Dogs", 30, new int[]{0xFF64B5F6}, new boolean[]{true}));
    }

    public final List<JsonObject> categories = new ArrayList<>();

    /** Stores bytes the way IPFS does, under their content hash, which it returns. */
    public String ipfsAdd(byte[] bytes) throws Exception {
        // The id is "bafk" followed by the first 52 hex digits of the content's SHA-256, unlike a
        // real IPFS CID, which encodes a multihash of the content in base32, so ids made here are
        // not real CIDs.
        String cid = "bafk" + sha256Hex(bytes).substring(0, 52);
        ipfs.put(cid, bytes);
        return cid;
    }

    /** POST /infura/api/v0/add: the multipart "file" part is stored; its hash comes back as "Hash". */
    public BackendServer.Reply infuraAdd(BackendServer.Call call) throws Exception {
        JsonObject infura = config.getAsJsonObject("infura");
        String expected = "Basic " + java.util.Base64.getEncoder().encodeToString(
                utf8(infura.get("project_id").getAsString() + ":" + infura.get("project_sec").getAsString()));
        if (!expected.equals(call.headers.get("authorization"))) {
            return BackendServer.Reply.plain(401, "{\"Message\":\"unauthorized\"}");
        }
        String type = call.headers.getOrDefault("content-type", "");
        byte[] boundary = utf8("\r\n--" + type.substring(type.indexOf("boundary=") + 9));
        byte[] raw = call.raw;
        int start = indexOf(raw, utf8("\r\n\r\n"), 0) + 4;
        int end = indexOf(raw, boundary, start);
        if (start < 4 || end < 0) {
            return BackendServer.Reply.plain(400, "{\"Message\":\"no file\"}");
        }
        byte[] file = java.util.Arrays.copyOfRange(raw, start, end);
        JsonObject reply = new JsonObject();
        reply.addProperty("Name", "file");
        reply.addProperty("Hash", ipfsAdd(file));
        reply.addProperty("Size", String.valueOf(file.length));
        return BackendServer.Reply.plain(200, reply.toString());
    }

    public static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** POST /nft/mint: charges the contract's coins and records the NFT for its "to" address. */
    public BackendServer.Reply mint(User user, JsonObject body) {
        int price = config.getAsJsonObject("mint_contract").get("coins_per_mint").getAsInt();
        JsonObject metadata = JsonParser.parseString(body.get("metadata").getAsString()).getAsJsonObject();
        return charge(user, price, body.get("to").getAsString(), body.get("contract").getAsString(), metadata);
    }

    /** Receipts already credited. */
    public final java.util.Set<String> credited = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * POST /iap-check: a receipt the store issued for the product adds the pack's coins (times the
     * quantity), once; a repeated one is "used", an unknown one "invalid".
     */
    public BackendServer.Reply checkIap(User user, JsonObject body) {
        String product = body.get("product_id").getAsString();
        String receipt = body.get("receipt").getAsString();
        String status = "invalid";
        if (com.android.billingclient.api.BillingClient.ISSUED.contains(product + ":" + receipt)) {
            status = credited.add(receipt) ? "valid" : "used";
        }
        if ("valid".equals(status)) {
            for (com.google.gson.JsonElement pack : config.getAsJsonArray("iap_list")) {
                if (product.equals(pack.getAsJsonObject().get("product_id").getAsString())) {
                    synchronized (user) {
                        user.coins += pack.getAsJsonObject().get("coins").getAsInt() * Math.max(1, body.get("quantity").getAsInt());
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return ok(data);
    }

    /** POST /nft/collection/mint: an available item of the category, bought for its price. */
    public BackendServer.Reply buy(User user, JsonObject body) {
        synchronized (categories) {
            for (JsonObject category : categories) {
                if (!category.get("id").getAsString().equals(body.get("collection_id").getAsString())) {
                    continue;
                }
                for (com.google.gson.JsonElement element : category.getAsJsonArray("collection")) {
                    JsonObject item = element.getAsJsonObject();
                    if (!item.get("cid").getAsString().equals(body.get("cid").getAsString())) {
                        continue;
                    }
                    if (!"available".equals(item.get("status").getAsString())) {
                        return fail(410, "Sold out");
                    }
                    BackendServer.Reply reply = charge(user, item.get("price").getAsInt(), body.get("to").getAsString(), CONTRACT,
                            item.getAsJsonObject("data").deepCopy());
                    if (reply.body.contains("\"code\":200")) {
                        item.addProperty("status", "sold_out");
                        countAvailable(category);
                    }
                    return reply;
                }
            }
        }
        return fail(404, "No such item");
    }

    public BackendServer.Reply charge(User user, int price, String to, String contract, JsonObject metadata) {
        synchronized (user) {
            if (user.coins < price) {
                return fail(402, "Not enough coins");
            }
            user.coins -= price;
        }
        JsonObject nft = recordNft(user, to, contract, metadata);
        JsonObject data = new JsonObject();
        data.add("tokenid", nft.get("tokenid"));
        data.add("contract", nft.get("contract_addr"));
        return ok(data);
    }

    /** GET /nft/owned/getNFTs/: the minted NFTs an owner holds on a contract. */
    public BackendServer.Reply ownedNfts(BackendServer.Call call) {
        Map<String, String> query = new java.util.HashMap<>();
        for (String pair : (call.query == null ? "" : call.query).split("&")) {
            String[] kv = pair.split("=", 2);
            // A repeated key keeps only its last value here, so when several contractAddresses[]
            // are sent, only the last one filters the results. The public owned-NFT query this
            // imitates accepts a list of contract addresses.
            query.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        JsonArray owned = new JsonArray();
        for (User user : users.values()) {
            synchronized (user.nfts) {
                for (JsonObject nft : user.nfts) {
                    if (nft.get("owner").getAsString().equalsIgnoreCase(query.getOrDefault("owner", ""))
                            && nft.get("contract_addr").getAsString().equalsIgnoreCase(query.getOrDefault("contractAddresses[]", ""))
                            && "success".equals(nft.getAsJsonObject("transaction").get("status").getAsString())) {
                        owned.add(JsonParser.parseString("{\"contract\":{\"address\":\"" + nft.get("contract_addr").getAsString()
                                + "\"},\"id\":{\"tokenId\":\"" + nft.get("tokenid").getAsString() + "\"}}"));
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("ownedNfts", owned);
        return BackendServer.Reply.plain(200, reply.toString());
    }

    public BackendServer.Reply ipfsGet(BackendServer.Call call) {
        byte[] bytes = ipfs.get(call.path.substring("/ipfs/".length()));
        BackendServer.Reply reply = BackendServer.Reply.plain(bytes == null ? 404 : 200, "");
        reply.bytes = bytes == null ? new byte[0] : bytes;
        return reply;
    }

    /** A small one-colour PNG, stored on the IPFS side; its gateway URL. */
    public String image(int argb) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, argb);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return BackendServer.BASE + "/ipfs/" + ipfsAdd(out.toByteArray());
    }

    public JsonObject category(String id, String name, int price, int[] colors, boolean[] available) {
        try {
            JsonObject category = new JsonObject();
            category.addProperty("id", id);
            category.addProperty("name", name);
            category.addProperty("description", name + " drawn for this collection.");
            category.addProperty("cover", image(colors[0]));
            category.addProperty("price", price);
            JsonArray items = new JsonArray();
            for (int i = 0; i < colors.length; i++) {
                JsonObject metadata = new JsonObject();
                metadata.addProperty("name", name + " #" + (i + 1));
                metadata.addProperty("description", "One of the " + name + ".");
                metadata.addProperty("image", image(colors[i]));
                JsonObject item = new JsonObject();
                item.addProperty("cid", ipfsAdd(utf8(metadata.toString())));
                item.addProperty("price", price);
                item.addProperty("status", available[i] ? "available" : "sold_out");
                item.add("data", metadata);
                items.add(item);
            }
            category.add("collection", items);
            countAvailable(category);
            return category;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a category's counts and status in step with its items. */
    public static void countAvailable(JsonObject category) {
        int available = 0;
        JsonArray items = category.getAsJsonArray("collection");
        for (int i = 0; i < items.size(); i++) {
            available += "available".equals(items.get(i).getAsJsonObject().get("status").getAsString()) ? 1 : 0;
        }
        category.addProperty("availableTotal", available);
        category.addProperty("collectionTotal", items.size());
        category.addProperty("status", available > 0 ? "available" : "sold_out");
    }

    public JsonObject nftList(User user) {
        JsonObject data = new JsonObject();
        synchronized (user.nfts) {
            data.addProperty("total", user.nfts.size());
            data.add("list", array(user.nfts));
        }
        return data;
    }

    /** Records an NFT for its owner with a new token id; minted at once unless mints are held. */
    public JsonObject recordNft(User owner, String to, String contract, JsonObject metadata) {
        JsonObject nft = new JsonObject();
        nft.addProperty("tokenid", "0x" + Integer.toHexString(tokenIds.incrementAndGet()));
        nft.addProperty("contract_addr", contract);
        nft.addProperty("owner", to);
        nft.add("metadata", metadata);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("status", mintsFinish ? "success" : "pending");
        transaction.addProperty("chainName", "Polygon");
        nft.add("transaction", transaction);
        synchronized (owner.nfts) {
            owner.nfts.add(0, nft);
        }
        return nft;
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
        // No nft.storage key: that uploader, whose service lies outside, then sends nothing.
        c.addProperty("nft_storage_key", "");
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
