/*
 * Saves image bytes to the gallery in two steps: insert the row, then write through the returned
 * uri. The uri is returned only when both steps succeed.
 */
package storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

import app.api.auth.Logger;

public final class MediaStoreUtils {

    /** Adds an image to the gallery and writes its bytes; its uri, or null when that failed. */
    public static Uri insert(ContentResolver resolver, ContentValues values, byte[] bytes) {
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
            return uri;
        } catch (Exception e) {
            Logger.error("MediaStore insert: " + e.getMessage());
            // Deleting the row when the write fails keeps an empty entry out of the gallery.
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
