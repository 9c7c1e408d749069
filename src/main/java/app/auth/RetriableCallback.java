/*
 * Delivers replies to ApiRequest callbacks, using the API key as the decryption key. A 403 on any
 * non-PATCH call goes to onTokenExpired on the network thread. Other replies are posted to the
 * main thread: 200 as success, everything else as an error.
 */
package app.auth;

import java.io.IOException;

import okhttp3.Call;

import app.api.auth.Logger;

public abstract class RetriableCallback extends BaseResponseCallback {

    public final ApiRequest request;

    public RetriableCallback(ApiRequest request, String apiKey) {
        super(apiKey);
        this.request = request;
    }

    @Override
    public void onResponseBody(String bodyStr, int code) {
        boolean isPATCH = "PATCH".equalsIgnoreCase(request.method);
        if (code == 403 && !isPATCH) {
            onTokenExpired(request, bodyStr);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 200) {
                        request.callback.onSuccess(bodyStr);
                    } else if (code == 403) {
                        request.callback.onError(bodyStr);
                        Logger.debug(bodyStr);
                    } else {
                        request.callback.onError(bodyStr);
                    }
                }
            });
        }
    }


    @Override
    public void onFailure(Call call, IOException exception) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(exception.getMessage());
                request.callback.onError(exception.getMessage());
            }
        });
    }

    public abstract void onTokenExpired(ApiRequest request, String body);
}
