/*
 * An in-memory content provider that works by row position. Insert appends a copy of the values
 * and returns a URI whose id is the row's 1-based position. Query, getType, openFile and file each
 * turn that id back into the row or into a cache file named after it.
 */
package testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The device's MediaStore for tests: rows kept in memory, each with its file in the cache. */
public class MediaStoreProvider extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is a copy, so later changes to the caller's values leave the stored row as it
        // was.
        rows.add(new ContentValues(values));
        // Ids start at 1: the first insert gives a URI ending in /1, and the lookups subtract 1 to
        // reach index 0.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    public File file(Uri uri) {
        return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An id with no row, such as 0 or one past the last insert, makes rows.get throw
        // IndexOutOfBoundsException.
        ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
        String[] columns = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.RELATIVE_PATH};
        MatrixCursor cursor = new MatrixCursor(columns);
        // SIZE is the cache file's current length, not an inserted value, so it reads 0 until
        // something has been written through openFile.
        cursor.addRow(new Object[]{row.get(columns[0]), file(uri).length(), row.get(columns[2])});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never removed or changed; both methods report zero rows affected.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
