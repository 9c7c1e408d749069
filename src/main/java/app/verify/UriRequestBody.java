/*
 * Streams the content behind a content Uri as an OkHttp request body. It reads through the
 * ContentResolver when the body is written, not when it is built.
 */
package app.verify;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body which streams the content of a Uri ({@link ContentResolver#openInputStream(Uri)}).
 */
public class UriRequestBody extends RequestBody {
    public final MediaType contentType;
    public final ContentResolver resolver;
    public final Uri uri;

    public UriRequestBody(MediaType contentType, ContentResolver resolver, Uri uri) {
        this.contentType = contentType;
        this.resolver = resolver;
        this.uri = Objects.requireNonNull(uri, "uri == null");
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // With a length of -1, OkHttp sends the body without a Content-Length header, using
        // chunked encoding.
        return -1; // Unknown.
    }

    @Override
    public void writeTo(BufferedSink destination) throws IOException {
        // A new stream is opened on every write, so the body can be written again on a retry.
        // Try-with-resources closes it even when a write fails.
        try (Source source = Okio.source(resolver.openInputStream(uri))) {
            destination.writeAll(source);
        }
    }
}
