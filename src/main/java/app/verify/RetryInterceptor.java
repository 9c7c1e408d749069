/*
 * Retries an OkHttp call on unsuccessful responses. The first response's status decides whether a
 * 403 stops retrying, and each retry closes the previous response before sending the same request
 * again.
 */
package app.verify;

import app.api.auth.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that automatically retries failed requests.
 *
 * Retries requests up to 2 times if they fail and the first response is not a 403 Forbidden status.
 */
public class RetryInterceptor implements Interceptor {

    private static final int MAX_COUNT = 2; // Maximum number of retry attempts

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int code = response.code();
        int retryNum = 0; // Counter for retry attempts

        // A 500 then 502 then 500 gives three calls in total, and the last response is returned
        // even if it failed. A first response of 403 is returned without any retry.
        while (!response.isSuccessful() && code != 403 && retryNum < MAX_COUNT) {
            retryNum++;
            Logger.log("retryNum=" + retryNum);
            // Closing the unused response frees its connection before the next attempt.
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}
