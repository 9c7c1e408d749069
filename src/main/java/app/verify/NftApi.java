/*
 * Builds and sends the app's NFT, user and in-app-purchase requests. Most methods build a URL from
 * the AppConfig base URL, add an optional JSON body, and pass both to ApiClient with the caller's
 * ResponseCallback. fetchOwnedNfts instead goes through the OkHttp client held here; that client
 * stays null until initClient builds it, so initClient must run first. uploadImage runs on
 * TaskRunner: it checks the image size, uploads the image, then uploads metadata that points at
 * the image's CID, and reports the metadata JSON and its CID through a ResultCallback. mainHandler
 * lets callers move work back to the main thread.
 */
package app.verify;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.auth.Logger;
import app.api.auth.SslTrustManager;
import app.auth.RequestInterceptor;

import callback.ResponseCallback;

import com.androidx.media.MediaUriInfo;
import com.google.gson.Gson;
import com.alnoren.core.model.IpfsMetadata;
import com.alnoren.core.model.NftMintModel;

import config.AppConfig;

import debug.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import media.BitmapUtils;

import api.ApiClient;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ResultCallback;
import runner.TaskRunner;

import task.Emitter;
import task.Task;

/**
 * Client for the NFT service endpoints.
 *
 * Provides methods for minting NFTs, listing collections, checking in-app purchases,
 * fetching the user and fetching the NFTs owned by an address. Each network call
 * returns its response through a {@link ResponseCallback} or {@link HttpCallback}.
 */
public final class NftApi {
    public NftApi() {
    }

    /**
     * Holder is initialized on first access, so INSTANCE is built on the first getInstance call
     * and the JVM's class initialization builds it once. The constructor is public, though, so
     * other NftApi objects can exist, each with its own client.
     */
    public static final class Holder {

        public static final NftApi INSTANCE = new NftApi();

        public static NftApi get() {
            return INSTANCE;
        }

    }

    /**
     * Singleton accessor method.
     *
     * @return the singleton instance
     */
    public static NftApi getInstance() {
        return Holder.get();
    }

    /**
     * Bound to the main Looper when the object is built, so anything posted through runOnMain runs
     * on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until initClient runs. In this class only fetchOwnedNfts sends through it; every
     * other request goes through ApiClient.
     */
    public OkHttpClient client;

    /**
     * Posts the CID, recipient and collection id as a JSON body. org.json drops a key whose value
     * is null, so a null argument leaves that field out of the body instead of sending it as null.
     */
    public void mintInCollection(String cid, String to, String collectionId, ResponseCallback<String> callback) {
        String url = AppConfig.getInstance().getBaseUrl() + "/nft/collection/mint";
        Logger.log("url: " + url);
        JSONObject data = new JSONObject();
        try {
            data.put("cid", cid);
            data.put("to", to);
            data.put("collection_id", collectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().request("POST", url, data.toString(), null, null, callback);
    }

    /**
     * Gets the OkHttp client instance used for network operations.
     *
     * @return the client, or null if not initialized
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Fetches the current authenticated user's profile information.
     * <p>
     * Checks if user is logged in before making the request.
     *
     * @param callback callback to receive user data or error
     */
    public void getUser(ResponseCallback<String> callback) {
        // Fails at once, on the caller's thread, when ApiClient holds no token, so no request is
        // sent without a token.
        if (!isLoggedIn()) {
            callback.onFailure("Auth not init.");
            return;
        }
        String url = AppConfig.getInstance().getBaseUrl() + "/user";
        // The two user lookups send the same GET and differ only in this list: here just "coins",
        // and getUserWithSocialLogin adds "social_login".
        ArrayList<String> includes = new ArrayList<>();
        includes.add("coins");
        ApiClient.getInstance().request("GET", url, null, null, includes, callback);
    }

    /**
     * Fetches the current authenticated user's profile with social login info.
     * <p>
     * Checks if user is logged in before making the request.
     *
     * @param callback callback to receive user data or error
     */
    public void getUserWithSocialLogin(ResponseCallback<String> callback) {
        if (!isLoggedIn()) {
            callback.onFailure("Auth not init.");
            return;
        }
        String url = AppConfig.getInstance().getBaseUrl() + "/user";
        ArrayList<String> includes = new ArrayList<>();
        includes.add("coins");
        includes.add("social_login");
        ApiClient.getInstance().request("GET", url, null, null, includes, callback);
    }

    /**
     * Sends a purchase receipt for checking. "platform" and "provider" are always the same fixed
     * values; quantity goes into the JSON as a number, not as a string.
     */
    public void checkIap(String product,
                         int quantity,
                         String receiptId,
                         ResponseCallback<String> callback) {
        String url = AppConfig.getInstance().getBaseUrl() + "/iap-check";
        JSONObject data = new JSONObject();
        try {
            data.put("platform", "android");
            data.put("product_id", product);
            data.put("quantity", quantity);
            data.put("receipt", receiptId);
            data.put("provider", "add-coins");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().request("POST", url, data.toString(), null, null, callback);
    }

    /**
     * Initializes the OkHttp client with custom configurations.
     * <p>
     * Sets up the client with:
     * - 60 second timeouts
     * - Custom SSL socket factory and trust manager
     * - Retry interceptor for failed requests
     * - Request interceptor
     * - Optional logging (when debug mode is enabled)
     *
     * @param debug if true, enables HTTP request/response logging
     */
    public void initClient(boolean debug) {
        // Only the first call builds the client. Later calls, even with a different debug flag,
        // keep the existing client, so logging can't be turned on or off afterwards.
        if (client == null) {
            // Application interceptors run in the order they are added. Each retry from
            // RetryInterceptor passes through RequestInterceptor again, and through the logging
            // interceptor when debug is on.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .sslSocketFactory(SslTrustManager.socketFactory(), new SslTrustManager())
                    .hostnameVerifier(new SslTrustManager.HostVerifier())
                    .addInterceptor(new RetryInterceptor())
                    .addInterceptor(new RequestInterceptor());

            // Added last, so it logs each attempt as RequestInterceptor has already changed it,
            // with full headers and bodies.
            if (debug) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }

            client = builder.build();
        }
    }

    /**
     * Checks if the user is currently logged in.
     * <p>
     * Verifies by checking that the API client holds a non-empty token.
     *
     * @return true if the token exists, false otherwise
     */
    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(ApiClient.getInstance().getToken());
    }

    /**
     * Posts a mint request carrying a metadata string, its CID, a recipient and a contract. Null
     * arguments are left out of the body, as in mintInCollection.
     */
    public void mintNft(String metadata, String cid, String to, String contract, ResponseCallback<String> callback) {
        String url = AppConfig.getInstance().getBaseUrl() + "/nft/mint";
        JSONObject data = new JSONObject();
        try {
            data.put("metadata", metadata);
            data.put("cid", cid);
            data.put("to", to);
            data.put("contract", contract);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().request("POST", url, data.toString(), null, null, callback);
    }

    /**
     * Uses the same /nft/mint path as mintNft, but with GET and no body, so it reads instead of
     * creating.
     */
    public void getMintedNfts(ResponseCallback<String> callback) {
        String url = AppConfig.getInstance().getBaseUrl() + "/nft/mint";
        Logger.log("url: " + url);
        ApiClient.getInstance().request("GET", url, null, null, null, callback);
    }

    /**
     * GET with no body. The result reaches the callback in whatever form ApiClient returns it.
     */
    public void listCollections(ResponseCallback<String> callback) {
        String url = AppConfig.getInstance().getBaseUrl() + "/nft/collection/list";
        Logger.log("url: " + url);
        ApiClient.getInstance().request("GET", url, null, null, null, callback);
    }

    /**
     * Takes its own base URL instead of AppConfig's. HttpUrl.get throws IllegalArgumentException
     * when the joined string is not a valid http or https URL, and that exception reaches the
     * caller.
     */
    public void fetchOwnedNfts(String baseUrl,
                               String owner,
                               String contractAddress,
                               HttpCallback callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(baseUrl + "/getNFTs/")
                .newBuilder();

        urlBuilder.addQueryParameter("owner", owner);
        // Asks for owned tokens without metadata and filters them to the one given contract. The
        // builder encodes owner and contract address as query values.
        urlBuilder.addQueryParameter("withMetadata", "false");
        urlBuilder.addQueryParameter("contractAddresses[]", contractAddress);

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .get()
                .build();

        // Throws NullPointerException if initClient has not run. enqueue returns at once, and
        // OkHttp calls the callback on its own worker thread, so UI work in it has to go through
        // runOnMain.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Queues the action and returns right away; the action runs later on the main thread, even
     * when this is called from the main thread.
     */
    public void runOnMain(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Prepares an NFT for minting.
     *
     * Checks the image size, uploads the image to IPFS, constructs metadata JSON,
     * uploads the metadata to IPFS, and returns an {@link NftMintModel} containing
     * the metadata content and its CID (Content Identifier).
     *
     * @param context   Android context
     * @param imageUri  URI of the image to mint
     * @param name      Name of the NFT
     * @param desc      Description of the NFT
     * @param uploader  FileUploader instance for IPFS uploads
     * @param callback  Completion callback returning {@link NftMintModel} or error
     */
    public void uploadImage(Context context, Uri imageUri, String name, String desc,
                            FileUploader uploader, ResultCallback<NftMintModel> callback) {
        // All the steps below run inside the task. The uploads block until they return, and each
        // failure calls onError and stops the later steps, so onSuccess is reached only when both
        // uploads return a CID.
        TaskRunner.run(new Task<NftMintModel>() {
            @Override
            public void run(Emitter<NftMintModel> emitter) {
                String cid;

                // Check image size
                String path = BitmapUtils.getPath(context, imageUri);
                long size = 0L;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        size = file.length();
                    }
                }
                // When media info is available, its size replaces the file length found above.
                MediaUriInfo info = BitmapUtils.getMediaInfo(context.getContentResolver(), imageUri);
                if (info != null) {
                    size = info.getSize();
                }

                // Rejects a zero or unknown size, and also a negative one from the media info.
                if (size <= 0) {
                    emitter.onError(new Throwable("Image size is 0MB."));
                    return;
                }
                // 10 * 1024 * 1024 * 2 = 20,971,520 bytes. A 20,971,520-byte image passes, and one
                // byte more fails.
                if (size > (10 * 1024 * 1024 * 2)) {
                    emitter.onError(new Throwable("Image size is over 20MB."));
                    return;
                }

                // Upload image to IPFS
                cid = uploader.uploadFile(context, imageUri);
                if (!TextUtils.isEmpty(cid)) {
                    // The metadata holds the name, description and the image CID just returned, so
                    // it points at the uploaded image.
                    IpfsMetadata content = new IpfsMetadata(name, desc, cid);
                    Gson gson = new Gson();
                    String metaJson = gson.toJson(content);
                    DebugLog.log("uploadImage: " + metaJson);

                    // Upload metadata to IPFS
                    String metaCid = uploader.uploadJson(metaJson);
                    if (!TextUtils.isEmpty(metaCid)) {
                        emitter.onSuccess(new NftMintModel(metaJson, metaCid));
                    } else {
                        emitter.onError(new Throwable("Upload metadata to ipfs failed."));
                    }
                } else {
                    emitter.onError(new Throwable("Upload image to ipfs failed."));
                }
            }
        }, callback);
    }
}
