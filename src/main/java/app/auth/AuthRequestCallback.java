/*
 * Handles the registration reply that BaseResponseCallback has decrypted. On 200 it reads the
 * access token, takes exp from its payload and stores the data with expiration and user id as
 * register data. It then calls onTokenRefreshed, then onAttributionData when tracker data exists,
 * and posts success to the main thread. A 200 it cannot read clears register_data and reports an
 * error, and a non-200 reports the body as an error. Both error paths call the callback directly,
 * not through the main thread. onRequestFinished ends every path.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.api.auth.ApiRequestBuilder;
import app.api.auth.PrefsStore;
import util.TrackerSettings;

import callbacks.ResponseCallback;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class AuthRequestCallback extends BaseResponseCallback {

    public final Context context;
    public final ResponseCallback callback;

    /**
     * userId is the request id AppAuth generated. It is the reply's decryption key and the user_id
     * stored on success.
     */
    public AuthRequestCallback(String userId, Context context, ResponseCallback callback) {
        super(userId);
        this.context = context;
        this.callback = callback;
    }

    public abstract void onRequestFinished();

    public abstract void onAttributionData(String data);

    public abstract void onTokenRefreshed();

    @Override
    public void onResponseBody(String bodyStr, int code) {
        if (code == 200) {
            boolean saved = false;
            try {
                JSONObject jsonObject = new JSONObject(bodyStr);
                JSONObject data = jsonObject.getJSONObject("data");
                String token = data.getString("access_token");
                if (!TextUtils.isEmpty(token)) {
                    // The token's second dot-separated segment is the payload: for "h.p.s" it is
                    // "p", which is base64url-decoded to JSON holding "exp". A token without two
                    // dots throws here, and register_data is cleared.
                    String body = token.substring(token.indexOf(".") + 1);
                    body = body.substring(0, body.indexOf("."));
                    byte[] bytes = Base64.decode(body, Base64.URL_SAFE | Base64.NO_WRAP);
                    body = new String(bytes, StandardCharsets.UTF_8);

                    JSONObject bodyJson = new JSONObject(body);
                    data.put("expiration", bodyJson.getString("exp"));
                    // Stores the id this callback was created with as the user id.
                    data.put("user_id", userId);
                    ApiRequestBuilder.saveRegisterData(context, data.toString());
                    onTokenRefreshed();

                    String attribution = TrackerSettings.getAttributionData();
                    if (!TextUtils.isEmpty(attribution)) {
                        onAttributionData(attribution);
                    }
                    saved = true;
                } else {
                    PrefsStore.put(context, "register_data", "");
                }
            } catch (Exception e) {
                PrefsStore.put(context, "register_data", "");
            }
            // A 200 whose token could not be read and stored is an error, as any other reply.
            if (!saved) {
                if (callback != null) {
                    callback.onError(bodyStr);
                }
            } else {
                // Tracker attribution for this id is cleared only after register data was saved.
                TrackerSettings.clearAttribution(userId);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onComplete(userId, true);
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onError(bodyStr);
            }
        }
        // Runs after the callbacks in every branch, which is where AppAuth clears authInProgress.
        onRequestFinished();
    }

    /**
     * On a network failure, both the error and onRequestFinished run on the main thread.
     */
    @Override
    public void onFailure(Call call, IOException exception) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(exception.getMessage());
                }
                onRequestFinished();
            }
        });
    }

}
