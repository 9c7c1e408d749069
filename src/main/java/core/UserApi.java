/*
 * Static helpers that read the anonymous user's id from ApiClient and post a signed-in account for
 * binding.
 */
package core;

import api.ApiClient;

import callback.ResponseCallback;

import com.github.torletor.SocialLoginManager;

import org.json.JSONObject;

public final class UserApi {

    /** The registered (anonymous) user's id. */
    public static String getAnonymousUserId() {
        return ApiClient.getInstance().getUserId();
    }

    /** Posts the signed-in account to the bind URL. */
    public static void bind(String url, JSONObject data, SocialLoginManager.BindCallback callback) {
        // The JSON goes as text, and the reply body is ignored, so only success or failure reaches
        // the callback.
        ApiClient.getInstance().request("POST", url, data.toString(), null, null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                // The error text is wrapped in a Throwable, which is the type BindCallback takes.
                callback.onFailure(new Throwable(error));
            }
        });
    }
}
