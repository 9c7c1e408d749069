/*
 * Registers this install with the auth server once and keeps the stored auth data (access token,
 * expiration, user id) current. applyConfig must run first, since it sets baseUrl, builds
 * ApiClient's HTTP client and installs the token listener. start then starts the tracker. When no
 * user id is stored, it waits for the advertising id and install referrer, or a 10-second timeout,
 * before initClient sends one signed POST. If that fails, requestRegistration tries once more with
 * a fresh request id. Tracker attribution data is pushed to the server through sendAttribution,
 * and authInProgress blocks a second send while one is in flight.
 */
package app.auth;

import config.AuthConfig;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.api.auth.ApiRequestBuilder;
import app.api.auth.DeviceIdProvider;
import app.api.auth.DeviceInfo;
import app.api.auth.JsonUtils;
import app.api.auth.Logger;
import app.api.auth.PrefsStore;
import util.TrackerSettings;

import callbacks.ResponseCallback;
import callbacks.ResultCallback;

import com.github.landerix.AppInfo;
import com.kochava.tracker.Tracker;
import com.kochava.tracker.attribution.InstallAttributionApi;
import com.kochava.tracker.attribution.RetrievedInstallAttributionListener;
import com.kochava.tracker.log.LogLevel;

import java.util.ArrayList;

import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAuth {


    public final AppInfo appInfo;
    public ArrayList<String> scopes;
    public String baseUrl;

    /**
     * Static, so the last applied config sets it for every instance. initTracker reads it for the
     * tracker log level.
     */
    public static boolean debugEnabled;


    /**
     * null means not yet received in this run. startWhenReady waits until both this and
     * installReferrer are non-null.
     */
    public String advertisingId = null;
    public String installReferrer = null;
    public final Context context;
    /**
     * Cached copy of the stored register data. It may be null and is loaded lazily by
     * ensureAuthData.
     */
    public JSONObject authData;

    public String appGuid;

    /**
     * The registration request id signs the request and is passed to AuthRequestCallback as its
     * userId. That makes it the decryption key for the reply and the user_id saved on success.
     */
    public String requestId = "";

    /**
     * Sends registration after 10 seconds even if the advertising id or referrer never arrives.
     */
    public CountDownTimer timeoutTimer;

    public boolean authInProgress = false;

    public AppAuth(Context context){
        this.context = context;
        appInfo = new AppInfo(context.getPackageName(), DeviceInfo.getAppVersion(context), DeviceInfo.getUserAgent());
        authData = ApiRequestBuilder.getRegisterData(context);
    }

    public void applyConfig(AuthConfig config) {
        appGuid = config.getAppGuid();
        debugEnabled = config.isDebugEnabled();
        scopes = config.getScopes();
        String url = config.getBaseUrl();
        String secret = config.getSecret();
        // Returns without marking the config applied, which leaves baseUrl null and ApiClient
        // unconfigured.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(secret)) {
            Logger.error("url is empty");
            return;
        }
        config.markApplied();
        baseUrl = url;
        ApiClient.getInstance().configure(appInfo.getBundleId(), appInfo.getAppVersion(), appInfo.getDeviceUserAgent(), debugEnabled);
        // Called after ApiClient.refreshToken succeeds. It writes the new token and expiration
        // into authData and persists the whole object.
        ApiClient.getInstance().setOnTokenChangeListener(new TokenChangeListener() {
            @Override
            public void onTokenChanged(String expiration, String token) {
                ensureAuthData();
                if (authData != null) {
                    try {
                        authData.put("expiration", expiration);
                        authData.put("access_token", token);
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                    ApiRequestBuilder.saveRegisterData(context, authData.toString());
                }
            }
        });
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void start(ResponseCallback callback) {
        // Only logs; initialisation still goes ahead.
        if (TrackerSettings.isInitialized()) {
            Logger.warn("------------------------- Kochava warning --------------------------.");
            Logger.warn("Kochava has already been initialized, this will cause conflicts.");
            Logger.warn("Kochava will initialize here, please do not repeat the initialization.");
        }
        if (!TextUtils.isEmpty(appGuid)) {
            initTracker(appGuid, context);
        }
        final String userId = ApiRequestBuilder.getRegisteredUserId(context);
        // Registers only when no user id is stored and the tracker is initialized. Otherwise, with
        // a stored id "u1", the callback gets ("u1", false).
        if (shouldInitialize(userId)) {
            // Cleared so startWhenReady waits for values from this run, not a previous one.
            advertisingId = null;
            installReferrer = null;
            requestId = DeviceIdProvider.newRequestId();
            final String appKey = TrackerSettings.getAppGuid();
            DeviceIdProvider.fetchAdvertisingId(context, id -> onAdvertisingIdReceived(appKey, callback, id));
            TrackerSettings.fetchInstallReferrer(context, referrer -> onInstallReferrerReceived(appKey, callback, referrer));
            // The tick handler is empty. onFinish sends with whatever values have arrived, which
            // may be null.
            timeoutTimer = new CountDownTimer(10 * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    initClient(installReferrer, appKey, advertisingId, callback);
                }
            }.start();
        } else {
            if (callback != null) {
                callback.onComplete(userId, false);
            }
            Logger.info("AppAuth", "Auth already init");
        }
    }

    /**
     * A stored "abc" is returned as "Bearer abc", and an already prefixed token is returned
     * unchanged. A missing or empty token returns "" and logs an error.
     */
    public String getAccessToken() {
        ensureAuthData();
        if (authData != null) {
            String token = JsonUtils.getString(authData, "access_token");
            if (!TextUtils.isEmpty(token)) {
                if (!token.startsWith("Bearer ")) {
                    token = "Bearer " + token;
                }
                return token;
            }
        }
        Logger.error("getAccessToken(): token is empty.");
        return "";
    }

    public String getUserId() {
        ensureAuthData();
        if (authData != null) {
            return JsonUtils.getString(authData, "user_id");
        }
        return "";
    }

    private void onAdvertisingIdReceived(String appKey, ResponseCallback callback, String id) {
        this.advertisingId = id;
        Logger.info("AppAuth", "advertisingId: " + advertisingId);
        startWhenReady(appKey, callback);
    }

    private void onInstallReferrerReceived(String appKey, ResponseCallback callback, String referrer) {
        this.installReferrer = referrer;
        Logger.info("AppAuth", "installReferrer: " + installReferrer);
        startWhenReady(appKey, callback);
    }

    /**
     * Called by both the advertising-id and referrer callbacks, so whichever arrives second sends.
     * Cancelling the timer keeps onFinish from sending too.
     */
    public final void startWhenReady(String appKey, ResponseCallback callback) {
        if (advertisingId != null && installReferrer != null) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            initClient(installReferrer, appKey, advertisingId, callback);
        }
    }

    /**
     * Always re-reads from storage. ensureAuthData below reads only when nothing is cached.
     */
    public final void reloadAuthData() {
        if (context != null) {
            authData = ApiRequestBuilder.getRegisterData(context);
        }
    }

    public final void ensureAuthData() {
        if (authData == null && context != null) {
            authData = ApiRequestBuilder.getRegisterData(context);
        }
    }


    /**
     * authInProgress is cleared by onRequestFinished in sendAuthRequest's callback, so the timer
     * and the id callbacks cannot both send while one request is open.
     */
    public final void initClient(String installReferrer, String appKey, String advertisingId, ResponseCallback callback) {
        if (authInProgress) {
            return;
        }
        authInProgress = true;
        appInfo.init(installReferrer, appKey, advertisingId);
        sendAuthRequest(callback);
    }

    public final void sendAuthRequest(ResponseCallback callback) {
        // Checked again because a user id may have been stored since start ran.
        String userId = ApiRequestBuilder.getRegisteredUserId(context);
        if (shouldInitialize(userId)) {
            RequestBody requestBody = ApiRequestBuilder.buildAuthRequest(context, requestId, appInfo, scopes, false);
            // Signed with the request id, not the API key, since no key exists before
            // registration.
            String apiSignature = ApiRequestBuilder.getApiSignature(requestId, requestBody);
            Headers headers = new Headers.Builder().add("x-api-signature", apiSignature).build();

            ApiClient.getInstance().callAsync("POST", getBaseUrl(), requestBody, headers, new AuthRequestCallback(requestId,
                    context, new ResponseCallback() {
                @Override
                public void onComplete(String response, boolean success) {
                    if (callback != null) {
                        callback.onComplete(response, success);
                    }
                }

                // A first failure retries through requestRegistration with a fresh id. That retry
                // reports straight to the outer callback, so a second failure is not retried.
                @Override
                public void onError(String error) {
                    requestRegistration(callback);
                }
            }) {
                @Override
                public void onRequestFinished() {
                    authInProgress = false;
                }

                @Override
                public void onAttributionData(String data) {
                    sendAttribution(context, data);
                }

                @Override
                public void onTokenRefreshed() {
                    reloadAuthData();
                }
            });
        }
    }

    /**
     * Example: an empty user id with the tracker initialized returns true. A stored id, or a
     * tracker that is not initialized, returns false.
     */
    public final boolean shouldInitialize(String userId) {
        return TextUtils.isEmpty(userId) && TrackerSettings.isInitialized();
    }

    public final void requestRegistration(ResponseCallback callback) {
        String existingId = ApiRequestBuilder.getRegisteredUserId(context);
        if (!shouldInitialize(existingId)) {
            return;
        }
        // A fresh id, so the retry is signed and decrypted with a different key than the failed
        // attempt.
        requestId = DeviceIdProvider.newRequestId();
        RequestBody requestBody = ApiRequestBuilder.buildAuthRequest(context, requestId, appInfo, scopes, false);
        String apiSignature = ApiRequestBuilder.getApiSignature(requestId, requestBody);
        Headers headers = new Headers.Builder().add("x-api-signature", apiSignature).build();

        ApiClient.getInstance().callAsync("POST", getBaseUrl(), requestBody, headers, new AuthRequestCallback(requestId,
                context, callback) {
            @Override
            public void onRequestFinished() {

            }

            @Override
            public void onAttributionData(String attributionData) {
                sendAttribution(context, attributionData);
            }

            @Override
            public void onTokenRefreshed() {
                reloadAuthData();
            }
        });
    }


    /**
     * Wraps the tracker data under kochava_attribution_data and PUTs it to baseUrl, keyed by the
     * stored user id. Invalid JSON sends an empty object. On success the data is saved as
     * attribution_encryption, which initTracker checks so it does not send again at startup.
     */
    public final void sendAttribution(Context context, String data) {
        JSONObject attribution = new JSONObject();
        try {
            JSONObject attributionData = new JSONObject(data);
            attribution.put("kochava_attribution_data", attributionData);
        } catch (JSONException error) {
            error.printStackTrace();
        }
        String body = ApiRequestBuilder.buildRegisterPayload(getUserId(), attribution);
        ApiClient.getInstance().enqueueRequest("PUT", getBaseUrl(), body, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PrefsStore.put(context, "attribution_encryption", TrackerSettings.getAttributionData());
            }

            @Override
            public void onError(String error) {
                Logger.debug("sendKochavaAttribution fail---》" + error);
            }
        });
    }

    public final void initTracker(String appGuid, Context context) {
        // Debug builds log at INFO, all others log nothing.
        LogLevel logLevel = debugEnabled ? LogLevel.INFO : LogLevel.NONE;
        Tracker.getInstance().setLogLevel(logLevel);
        // Registered before startWithAppGuid so the attribution result is not missed. It is
        // forwarded only once an access token exists.
        Tracker.getInstance().retrieveInstallAttribution(new RetrievedInstallAttributionListener() {
            @Override
            public void onRetrievedInstallAttribution(final InstallAttributionApi attribution) {
                String token = getAccessToken();
                String data = attribution.toJson().toString();
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(data)) {
                    sendAttribution(context, data);
                }
            }
        });
        Tracker.getInstance().startWithAppGuid(context, appGuid);
        String token = getAccessToken();
        String data = TrackerSettings.getAttributionData();
        String attributionEncryption = PrefsStore.get(context, "attribution_encryption", "");
        // Sends stored attribution at startup only if the user has a token, data exists and no
        // earlier send was recorded.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(data) && TextUtils.isEmpty(attributionEncryption)) {
            sendAttribution(context, data);
        }
    }

}
