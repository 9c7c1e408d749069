/*
 * An OkHttp interceptor that inflates gzip-encoded response bodies fully in memory and returns the
 * response without its encoding headers.
 */
package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.GzipSource;
import okio.Okio;

/**
 * HeaderInterceptor asks for gzip itself, so OkHttp leaves such bodies packed: this unpacks them.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // A body with any other Content-Encoding, or none, passes through untouched; the
        // comparison ignores case.
        if (body == null || !"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        // readByteArray reads the whole inflated body at once, so a large response is held in
        // memory in full.
        ResponseBody unpacked = ResponseBody.create(Okio.buffer(new GzipSource(body.source())).readByteArray(), body.contentType());
        // Both headers described the packed bytes, and the inflated body has a different length,
        // so both are dropped.
        return response.newBuilder().removeHeader("Content-Encoding").removeHeader("Content-Length").body(unpacked).build();
    }
}
