/*
 * Re-sends a failing call up to two more times, three sends in all, and returns the last response.
 * 403 is never retried, nor is a POST whose path contains user. Example: replies 500, 500, 200
 * return the 200, and three 500s return the third. IOExceptions from proceed are not caught here.
 */
package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.api.auth.Logger;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int responseCode = response.code();

        String method = request.method();
        // Matches any POST with user anywhere in the encoded path, such as /api/users/1.
        boolean isRefreshSession = "POST".equalsIgnoreCase(method) && request.url().encodedPath().contains("user");
        int retryNum = 0;
        while (!response.isSuccessful() && responseCode != 403 && !isRefreshSession && retryNum < 2) {
            retryNum++;
            Logger.debug("retryNum=" + retryNum);
            // Closed before re-sending, since each unread response holds its connection.
            response.close();
            response = chain.proceed(request);
            responseCode = response.code();
        }
        return response;
    }
}
