/*
 * Reads what the system knows about a media uri: getPath gives a file path, and getMediaInfo gives
 * the name, type, size and folder. file uris are answered from the path or the file itself.
 * Content uris are answered by a ContentResolver query, where a missing column, an empty cursor or
 * a throwing provider falls back to null or 0 instead of an exception.
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.androidx.media.MediaUriInfo;

import java.io.File;

public final class BitmapUtils {

    /**
     * The file path of a file uri, or the one MediaStore keeps for a content uri; null when there
     * is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // With DATA the only column asked for, index 0 is that column; a cursor with no row or a
        // null value falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // the provider has no such column
        }
        return null;
    }

    /**
     * The name, type, size and folder of a file or content uri, as far as they are known: nothing, at
     * worst.
     */
    public static MediaUriInfo getMediaInfo(ContentResolver resolver, Uri uri) {
        // Shared result for every unknown case: null name, type and folder, and size 0.
        MediaUriInfo unknown = new MediaUriInfo(null, null, 0, null);
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            // The extension is taken from the uri string, so the MIME type rests on the file name
            // alone and is null for a missing or unknown extension.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            return file.exists() ? new MediaUriInfo(file.getName(), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension),
                    file.length(), file.getParent()) : unknown;
        }
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return unknown;
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return unknown;
            }
            // getColumnIndex gives -1 for a column the provider does not return, which the checks
            // below turn into null for text and 0 for the size.
            int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int size = cursor.getColumnIndex(OpenableColumns.SIZE);
            int path = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
            return new MediaUriInfo(name < 0 ? null : cursor.getString(name), resolver.getType(uri),
                    size < 0 ? 0 : cursor.getLong(size), path < 0 ? null : cursor.getString(path));
        } catch (Exception e) {
            return unknown;
        }
    }
}
