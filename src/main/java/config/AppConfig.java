/*
 * A process-wide singleton whose init must run before any member that reads prefs or context,
 * since both are null until then. It keeps the remote config as a JsonObject and reads typed
 * sections from it with Gson, giving "" or null where the config lacks a key. The coin count lives
 * in preferences: setCoins stores it and passes changes to the registered listeners, and
 * getCoins(listener) reloads it from the backend through NftApi. The wallet's phrase, private key
 * and address are made once and kept in the same preferences, as are the minted addresses and the
 * pending review state.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.api.auth.Logger;
import app.verify.NftApi;

import callback.ResponseCallback;

import com.art.nft.creator.R;
import com.alnoren.core.model.IapModel;
import com.alnoren.core.model.ImgixModel;
import com.alnoren.core.model.InfuraConfig;
import com.alnoren.core.model.IpfsConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.utils.Numeric;

/**
 * The app's one configuration holder: the remote config, the coins and the wallet.
 */
public class AppConfig {

    /**
     * Told of the new count whenever setCoins stores a different value, and once when it
     * registers.
     */
    public interface CoinsChangedListener {
        void onCoinsChanged(int coins);
    }

    /**
     * Answers a single backend load started by getCoins(listener).
     */
    public interface CoinsListener {
        void onSuccess(int coins);

        void onFailure();
    }

    public Context context;
    public SharedPreferences prefs;
    /** The remote config as loaded by setConfig; empty until then. */
    public JsonObject config = new JsonObject();
    /**
     * Copy-on-write, so a listener may add or remove listeners while setCoins is iterating.
     */
    public final CopyOnWriteArrayList<CoinsChangedListener> coinsChangedListeners = new CopyOnWriteArrayList<>();

    /**
     * The instance is made when this holder class is first touched, which class loading makes lazy
     * and thread-safe.
     */
    public static final class InstanceHolder {
        public static final AppConfig instance = new AppConfig();
    }

    public static AppConfig getInstance() {
        return InstanceHolder.instance;
    }

    /** Opens the stored values and makes the wallet on the first start. */
    public void init(Context context) {
        // The application context outlives the activity that calls init, so holding it keeps no
        // screen alive.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Only a missing phrase makes a wallet, so the same wallet survives restarts.
        if (TextUtils.isEmpty(getWords())) {
            createWallet();
        }
    }

    // --- remote config ---

    public String getConfigUrl() {
        return context.getString(R.string.config_url);
    }

    /** Keeps the config JSON; text that is no JSON object leaves an empty config. */
    public void setConfig(String json) {
        try {
            // Text that fails to parse and text that is not an object both throw here and land in
            // the catch.
            config = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            Logger.error("setConfig: " + e.getMessage());
            config = new JsonObject();
        }
    }

    public String getString(String key) {
        JsonElement value = config.get(key);
        // A missing key or a JSON null gives "" rather than null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A section of the config as the given type, or null when the config lacks it. */
    public <T> T getSection(String key, java.lang.reflect.Type type) {
        JsonElement value = config.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        try {
            // A section whose shape does not fit the type is logged and returned as null, just
            // like a missing one.
            return new Gson().fromJson(value, type);
        } catch (Exception e) {
            Logger.error("config " + key + ": " + e.getMessage());
            return null;
        }
    }

    public String getBaseUrl() {
        return getString("base_url");
    }

    public List<IapModel> getIapList() {
        // The TypeToken keeps the list's element type, which a plain List.class would lose.
        return getSection("iap_list", new TypeToken<List<IapModel>>() { }.getType());
    }

    public InfuraConfig getInfuraConfig() {
        return getSection("infura", InfuraConfig.class);
    }

    public IpfsConfig getIpfsConfig() {
        return getSection("ipfs", IpfsConfig.class);
    }

    public ImgixModel getImgixConfig() {
        return getSection("imgix", ImgixModel.class);
    }

    public String getNftStorageApiKey() {
        return getString("nft_storage_key");
    }

    public String getInstallReferrer() {
        return prefs.getString("install_referrer", "");
    }

    public String getAdvertisingId() {
        return prefs.getString("advertising_id", "");
    }

    // --- coins ---

    public int getCoins() {
        // Returns the stored count, 0 before any has been saved, and never calls the backend.
        return prefs.getInt("coins", 0);
    }

    /**
     * getCoinCount and getCachedCoins both return the same stored value as getCoins().
     */
    public int getCoinCount() {
        return getCoins();
    }

    public int getCachedCoins() {
        return getCoins();
    }

    public boolean hasEnoughCoins(int needed) {
        // For example, 5 coins stored and 5 needed gives true, while 4 stored gives false.
        return getCoins() >= needed;
    }

    /** Stores the count and tells every listener when it changed. */
    public void setCoins(int coins) {
        // The comparison comes before the write, because afterwards getCoins would already return
        // the new value and nothing would look changed.
        boolean changed = coins != getCoins();
        prefs.edit().putInt("coins", coins).apply();
        if (changed) {
            for (CoinsChangedListener listener : coinsChangedListeners) {
                listener.onCoinsChanged(coins);
            }
        }
    }

    /** Loads the user's coins from the backend. */
    public void getCoins(CoinsListener listener) {
        NftApi.getInstance().getUser(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Expects data.coins in the reply, and a missing field or bad JSON ends in
                    // onFailure with no change to the listeners.
                    setCoins(new JSONObject(json).getJSONObject("data").getInt("coins"));
                } catch (Exception e) {
                    Logger.error("getCoins: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                if (listener != null) {
                    // Runs after setCoins, so the change listeners have been told before this
                    // listener is.
                    listener.onSuccess(getCoins());
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.error("getCoins: " + error);
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /** Reloads the coins; the listeners hear of a change. */
    public void refresh() {
        // A null listener is allowed here, and the change listeners still hear a new count through
        // setCoins.
        getCoins(null);
    }

    /** Adds the listener, which hears the current coins at once: a count stored while it was away reaches it. */
    public void addOnCoinsChangedListener(CoinsChangedListener listener) {
        // The contains check keeps a listener from being registered twice and hearing each change
        // twice.
        if (!coinsChangedListeners.contains(listener)) {
            coinsChangedListeners.add(listener);
        }
        listener.onCoinsChanged(getCoins());
    }

    public void removeCoinsChangedListener(CoinsChangedListener listener) {
        // A listener that was never added is ignored by the list's remove.
        coinsChangedListeners.remove(listener);
    }

    // --- user ---

    public String getUid() {
        // Reads the id from ApiClient, since this class stores no user id.
        return api.ApiClient.getInstance().getUserId();
    }

    public void onLoginSuccess() {
        // Loads the signed-in user's coins.
        refresh();
    }

    /** After a logout: the user's coins and review state go, the wallet stays. */
    public void clearUserData() {
        // With coins removed the stored count reads 0 until refresh brings the new one, and
        // listeners are told only if that differs from 0.
        prefs.edit().remove("coins").remove("review_state").apply();
        refresh();
    }

    /**
     * A mint makes the wallet's address one that has minted and asks for a review.
     */
    public void saveMintTokenId(String tokenId) {
        // A copy is edited so the set handed out by the preferences is not changed in place, and
        // the set drops a repeated address.
        Set<String> addresses = new HashSet<>(getAddressSet());
        addresses.add(getCurrentAddress());
        // The token id becomes the review state that getUserAvatar returns.
        prefs.edit().putStringSet("minted_addresses", addresses).putString("review_state", tokenId).apply();
    }

    public Set<String> getAddressSet() {
        // Gives an empty set when no address has minted.
        return prefs.getStringSet("minted_addresses", new HashSet<>());
    }

    /** The pending review: set by a mint, "" once the review flow ran. */
    public String getUserAvatar() {
        return prefs.getString("review_state", "");
    }

    public void updateReviewState(String state) {
        prefs.edit().putString("review_state", state).apply();
    }

    // --- wallet ---

    /** A 12-word recovery phrase and the key and address of its first Ethereum account (BIP44). */
    public void createWallet() {
        // 16 bytes, or 128 bits, of entropy are what give a phrase of 12 words.
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        String words = MnemonicUtils.generateMnemonic(entropy);
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(words, ""));
        int hardened = Bip32ECKeyPair.HARDENED_BIT;
        // The path is m/44'/60'/0'/0/0, where OR-ing HARDENED_BIT hardens the first three levels
        // and the last two stay plain.
        Bip32ECKeyPair account = Bip32ECKeyPair.deriveKeyPair(master, new int[]{44 | hardened, 60 | hardened, hardened, 0, 0});
        Credentials credentials = Credentials.create(account);
        // Padding to 64 hex digits keeps leading zero bytes, so every stored key has the same
        // length.
        prefs.edit()
                .putString("wallet_words", words)
                .putString("wallet_private_key", Numeric.toHexStringWithPrefixZeroPadded(account.getPrivateKey(), 64))
                .putString("wallet_address", credentials.getAddress())
                .apply();
    }

    public String getAddress() {
        // Returns "" until createWallet has run.
        return prefs.getString("wallet_address", "");
    }

    /**
     * getWalletAddress and getCurrentAddress both return the same stored address as getAddress.
     */
    public String getWalletAddress() {
        return getAddress();
    }

    public String getCurrentAddress() {
        return getAddress();
    }

    public String getWords() {
        // An empty phrase means no wallet yet, which is the check init makes.
        return prefs.getString("wallet_words", "");
    }

    public String getPrivateKey() {
        return prefs.getString("wallet_private_key", "");
    }
}
