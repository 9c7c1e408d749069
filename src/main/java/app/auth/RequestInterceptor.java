/*
 * An OkHttp interceptor that sets the Accept header on every request before passing it on.
 */
package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the NFT services for JSON.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header replaces any Accept value already present instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
