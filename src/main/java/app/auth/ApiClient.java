/*
 * Sends signed, token-authenticated HTTP calls through one shared OkHttp client and recovers from
 * expired access tokens. Callers describe a call as an ApiRequest. executeRequest signs it with
 * the session API key, adds the current access token and sends it. RetriableCallback hands each
 * non-PATCH 403 reply back to handleResponse. If that reply says TokenExpired, the request is
 * queued and a single PATCH refresh is started through refreshToken. The queue is then replayed on
 * success, or retried and failed on error. configure must run before any request, and
 * pendingRequests and tokenRefreshed are shared state guarded by the instance lock.
 */
package app.auth;

import config.SessionManager;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.api.auth.ApiRequestBuilder;
import app.api.auth.Base58Codec;
import app.api.auth.JsonUtils;
import app.api.auth.Logger;

import callbacks.ResultCallback;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    // Handler to communicate with UI Thread
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until configure builds it, and every send goes through callAsync, which calls a
     * method on it.
     */
    public OkHttpClient httpClient;
    /**
     * AppAuth.applyConfig installs a listener that writes the refreshed token into the stored
     * register data.
     */
    public TokenChangeListener tokenChangeListener;

    /**
     * Requests waiting on a token refresh. Copy-on-write iteration works on a snapshot, so the
     * drain loops can remove items while they walk the list.
     */
    public final CopyOnWriteArrayList<ApiRequest> pendingRequests = new CopyOnWriteArrayList<>();
    /**
     * Set false when a refresh starts and true when it succeeds. onError skips its retries once it
     * is true, and a TokenExpired reply queued behind a finished refresh is replayed at once.
     */
    public volatile boolean tokenRefreshed = false;

    /**
     * The JVM initialises instance once, on first use of this holder class, so getInstance needs
     * no locking.
     */
    public static final class InstanceHolder {
        public static final ApiClient instance = new ApiClient();

        public static ApiClient get() {
            return instance;
        }
    }

    public static ApiClient getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Does nothing, so httpClient stays null until configure runs.
     */
    public ApiClient() {

    }

    public void setOnTokenChangeListener(TokenChangeListener l) {
        tokenChangeListener = l;
    }

    /**
     * Sends with no query params and no extra headers.
     */
    public void enqueueRequest(final String method, final String url, final String body, final ResultCallback<String> callback) {
        ApiRequest apiRequest = new ApiRequest(method, url, body, null, null, callback);
        executeRequest(apiRequest);
    }

    /**
     * params only change the URL for GET requests, while headers are added for any method.
     */
    public void enqueueRequestWithParams(String method, String url, String body, ArrayList<String> params, Map<String, String> headers, ResultCallback<String> callback) {
        ApiRequest apiRequest = new ApiRequest(method, url, body, params, headers, callback);
        executeRequest(apiRequest);
    }


    /**
     * Sends without signing or adding a token. The given headers replace the builder's own, and
     * the interceptors add theirs afterwards. AppAuth uses this directly for registration posts.
     */
    public void callAsync(String method, String url, RequestBody body, Headers headers, Callback callback) {
        Request request = new Request.Builder().url(url).method(method, body).headers(headers).build();
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * For params ["a","b"] the JSON text ["a","b"] is Base58-encoded and appended as one extra
     * path segment to baseUrl. getBytes uses the platform default charset.
     */
    public final String buildUrlWithParams(String baseUrl, ArrayList<String> params) {
        JsonArray jsonArray = new JsonArray();
        for (String item : params) {
            jsonArray.add(item);
        }
        String encoded = Base58Codec.encodeBase58(jsonArray.toString().getBytes());

        HttpUrl.Builder builder = HttpUrl.get(baseUrl).newBuilder();
        builder.addPathSegment(encoded);
        return builder.toString();
    }

    /**
     * Only the first call has an effect, because createHttpClient builds the client only while
     * httpClient is null.
     */
    public void configure(String bundleId, String appVersion, String userAgent, boolean debugEnabled) {
        createHttpClient(bundleId, appVersion, userAgent, debugEnabled);
    }

    public final void createHttpClient(String bundleId, String appVersion, String userAgent, boolean debugEnabled) {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true);

            // Interceptors run in the order added. Headers are set first, then RetryInterceptor
            // repeats the rest of the chain, so each retry passes through ResponseInterceptor and,
            // when debugEnabled, the full-body logger again.
            builder.connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor(bundleId, appVersion, userAgent))
                    .addInterceptor(new RetryInterceptor())
                    .addInterceptor(new ResponseInterceptor());

            if (debugEnabled) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            httpClient = builder.build();
        }
    }

    /**
     * Rebuilds the whole call from the ApiRequest each time, which lets queued requests be sent
     * again after a token refresh.
     */
    public final void executeRequest(ApiRequest request) {
        String apiKey = SessionManager.getInstance().getApiKey();
        String callUrl = request.url;
        // Query params are used only for GET with a non-empty list, and an empty or null list
        // keeps the plain URL.
        if ("GET".equalsIgnoreCase(request.method) && request.queryParams != null && request.queryParams.size() > 0) {
            callUrl = buildUrlWithParams(request.url, request.queryParams);
        }

        RequestBody requestBody;
        // GET carries no body, so the signature below is computed over null.
        if ("GET".equalsIgnoreCase(request.method)) {
            requestBody = null;
        } else {
            requestBody = ApiRequestBuilder.buildEncryptedRequest(apiKey, request.body, false);
        }

        // The signature covers the encrypted body and is keyed by the same API key that
        // RetriableCallback later uses to decrypt the reply.
        String apiSignature = ApiRequestBuilder.getApiSignature(apiKey, requestBody);

        Headers.Builder builder = new Headers.Builder();
        builder.add("x-api-signature", apiSignature);
        // The token is read at send time, not stored in the request, so a replayed request sends
        // whatever token the session holds at that moment.
        String token = SessionManager.getInstance().getAccessToken();
        builder.add("authorization", token);

        // Headers.Builder.add appends, so a caller header with the name of one set above is sent
        // as a second value, not a replacement.
        if (request.headers != null) {
            for (String key : request.headers.keySet()) {
                String value = request.headers.get(key);
                if (value != null) {
                    builder.add(key, value);
                }
            }
        }

        // Only 403 replies to non-PATCH calls reach onTokenExpired, and all other replies go
        // straight to request.callback.
        callAsync(request.method, callUrl, requestBody, builder.build(), new RetriableCallback(request, apiKey) {
            @Override
            public void onTokenExpired(ApiRequest request, String body) {
                handleResponse(request, body);
            }
        });
    }

    /**
     * Synchronized with the refresh callbacks on the same instance, so queueing and draining never
     * interleave. If the body is not JSON, json stays null and the request falls to the error
     * branch unless JsonUtils finds the message.
     */
    public final synchronized void handleResponse(ApiRequest request, String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any 403 whose message is not TokenExpired is reported to the caller as an error, with
        // the raw body.
        if ("TokenExpired".equals(JsonUtils.getString(json, "message"))) {
            // An empty queue means no refresh is running, so this request becomes the first queued
            // and starts one. Later TokenExpired replies take the else branch and wait.
            if (pendingRequests.size() == 0) {
                pendingRequests.add(request);

                Logger.warn("callBackCheckRefreshToken: refreshToken start.");
                tokenRefreshed = false;
                String url = SessionManager.getInstance().getRefreshUrl();
                refreshToken(url, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Drained under the same lock as handleResponse, so a TokenExpired reply
                        // arriving meanwhile cannot drain the queue a second time.
                        synchronized (ApiClient.this) {
                            tokenRefreshed = true;
                            // The outer loop repeats until the list is empty. Each replay goes
                            // back through executeRequest with the session's current token.
                            while (pendingRequests.size() > 0) {
                                for (ApiRequest item : pendingRequests) {
                                    executeRequest(item);
                                    pendingRequests.remove(item);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // retry; a request out of retries gets the error
                        synchronized (ApiClient.this) {
                            // If a refresh has already succeeded, the queue is left to the success
                            // path. Each queued request is re-sent until canRetry fails. A re-send
                            // that gets TokenExpired again re-enters handleResponse and may start
                            // a new refresh, so one request is re-sent at most three times before
                            // its callback gets the error.
                            if (!tokenRefreshed) {
                                while (pendingRequests.size() > 0) {
                                    for (ApiRequest item : pendingRequests) {
                                        if (item.canRetry()) {
                                            item.incrementRetryCount();
                                            executeRequest(item);
                                        } else if (item.callback != null) {
                                            postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    item.callback.onError(error);
                                                }
                                            });
                                        }
                                        // The item is removed whether it was re-sent or failed.
                                        pendingRequests.remove(item);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // request update token isn't done yet, put this request in waiting queue.
                Logger.warn("callBackCheckRefreshToken: refreshToken is updating.");
                // Waits behind the running refresh, whose onSuccess replays it.
                pendingRequests.add(request);
                if (tokenRefreshed) {
                    while (pendingRequests.size() > 0) {
                        for (ApiRequest item : pendingRequests) {
                            executeRequest(item);
                            pendingRequests.remove(item);
                        }
                    }
                }
            }
        } else {
            // A non-expiry 403 body is delivered on the main thread, as callers expect for every
            // other reply.
            if (request.callback != null) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.onError(body);
                    }
                });
            }
        }
    }

    /**
     * Posts the current access token, wrapped by buildRegisterPayload with the API key, as a
     * PATCH. Because RetriableCallback sends 403 replies to PATCH calls straight to onError, a
     * failed refresh never queues itself behind its own refresh.
     */
    public final void refreshToken(String url, ResultCallback<String> callback) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("access_token", SessionManager.getInstance().getAccessToken());
        } catch (JSONException error) {
            error.printStackTrace();
        }
        String body = ApiRequestBuilder.buildRegisterPayload(SessionManager.getInstance().getApiKey(), payload);
        executeRequest(new ApiRequest("PATCH", url, body, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject responseData = jsonObject.getJSONObject("data");
                    String token = responseData.getString("access_token");
                    // The token's middle segment is base64url-decoded to JSON, and its exp value
                    // is passed with the full token to the listener.
                    String payload = token.substring(token.indexOf(".") + 1);
                    payload = payload.substring(0, payload.indexOf("."));
                    byte[] bytes = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP);
                    payload = new String(bytes, StandardCharsets.UTF_8);
                    JSONObject payloadJson = new JSONObject(payload);
                    if (tokenChangeListener != null) {
                        tokenChangeListener.onTokenChanged(payloadJson.getString("exp"), token);
                    }
                } catch (JSONException error) {
                    error.printStackTrace();
                }
                // Runs even when the token could not be parsed, so the queue is still replayed.
                callback.onSuccess(data);
            }

            @Override
            public void onError(String error) {
                Logger.debug(error);
                callback.onError(error);
            }
        }));
    }

    /**
     * The callbacks in RetriableCallback and AuthRequestCallback deliver results through this
     * method, so caller callbacks run on the main looper.
     */
    public void postToMainThread(Runnable task) {
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }
}
