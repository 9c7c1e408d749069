/*
 * Turns each OkHttp reply into a body string and status code for subclasses. A 403 containing
 * TokenExpired passes through as plain text so ApiClient.handleResponse can parse its message.
 * Every other body is decrypted with AesCrypto, keyed by userId and generateEncryptionKey.
 */
package app.auth;

import app.api.auth.AesCrypto;
import app.api.auth.ApiRequestBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseResponseCallback implements Callback {
    public final String userId;

    public BaseResponseCallback(String userId) {
        this.userId = userId;
    }

    public abstract void onResponseBody(String body, int responseCode);

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        int code = response.code();
        // A missing body becomes "". string() consumes the body, so it is read only here.
        String body = responseBody == null ? "" : responseBody.string();
        boolean isTokenExpired = code == 403 && body.contains("TokenExpired");
        String dataStr = isTokenExpired ? body : AesCrypto.decryptAes(body, userId, ApiRequestBuilder.generateEncryptionKey());
        onResponseBody(dataStr, code);
    }

    /**
     * Posts through the singleton ApiClient's main-thread handler.
     */
    public void runOnMainThread(Runnable action) {
        ApiClient.getInstance().postToMainThread(action);
    }
}
