/*
 * Puts the auth SDK's request queue and user session behind a process-wide singleton and
 * translates the SDK's callbacks into the app's callback types. Requests pass straight through to
 * app.auth.ApiClient, and answers return as onSuccess or onFailure. The user id, the token and the
 * AppAuth itself are all read from SessionManager, so they always reflect the session that manager
 * currently holds.
 */
package api;

import android.text.TextUtils;

import app.auth.AppAuth;

import callback.AuthCallback;
import callback.ResponseCallback;

import callbacks.ResultCallback;

import config.SessionManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * The app's client for its backend, over the auth SDK's encrypted and signed requests.
 */
public class ApiClient {

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization guarantees it is created only once.
     */
    public static final class InstanceHolder {
        public static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    public void request(String method, String url, String body, Map<String, String> headers,
                        ArrayList<String> params, ResponseCallback<String> callback) {
        // The SDK takes params before headers, the reverse of this method's own parameter order.
        app.auth.ApiClient.getInstance().enqueueRequestWithParams(method, url, body, params, headers, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Registers the user on first start; later starts answer with the stored id and isNewUser
     * false. No id is a failure.
     */
    public void createAuthUser(AuthCallback callback) {
        auth().start(new callbacks.ResponseCallback() {
            @Override
            public void onComplete(String userId, boolean isNewUser) {
                // TextUtils.isEmpty treats a null id and "" alike, so both end in onFailure.
                if (TextUtils.isEmpty(userId)) {
                    callback.onFailure("User id is empty.");
                } else {
                    callback.onSuccess(userId, isNewUser);
                }
            }

            @Override
            public void onError(String error) {
                callback.onFailure(error);
            }
        });
    }

    public String getToken() {
        return auth().getAccessToken();
    }

    public String getUserId() {
        return auth().getUserId();
    }

    /**
     * Read on every call rather than cached, so each call follows whatever AppAuth the session
     * manager holds at that moment.
     */
    public AppAuth auth() {
        return SessionManager.getInstance().appAuth;
    }
}
