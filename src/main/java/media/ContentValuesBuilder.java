/*
 * Packs the fields of a new gallery image into ContentValues, one put per MediaStore column, ready
 * for MediaStoreUtils.insert.
 */
package media;

import android.content.ContentValues;
import android.provider.MediaStore;

public final class ContentValuesBuilder {

    /** The MediaStore row of an image saved under relativePath. */
    public static ContentValues build(String relativePath, String name, String mimeType, int width, int height,
                                      int orientation, int size) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH places the row in a folder, such as the one FileUtils.getSavePath builds.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.ORIENTATION, orientation);
        values.put(MediaStore.MediaColumns.SIZE, size);
        return values;
    }
}
