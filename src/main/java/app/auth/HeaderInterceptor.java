/*
 * Adds bundle id, app version, JSON content type, gzip and user agent headers to every request
 * sent by ApiClient's HTTP client. addHeader appends, so a request that already has one of these
 * names carries both values.
 */
package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    public String bundleId;
    public String appVersion;
    public String userAgent;

    public HeaderInterceptor(String bundleId, String appVersion, String userAgent) {
        this.bundleId = bundleId;
        this.appVersion = appVersion;
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request()
                .newBuilder()
                .addHeader("X-Bundle-ID", bundleId)
                .addHeader("X-App-Version", appVersion)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("User-Agent", userAgent)
                .build();
        return chain.proceed(request);
    }
}
