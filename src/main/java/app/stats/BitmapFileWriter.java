/*
 * Saves bitmaps as image files in the app's cache folder.
 */
package app.stats;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapFileWriter {

    /**
     * Writes the bitmap into the cache folder as name plus the format's extension; the file's path,
     * or "" when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return "";
        }
        // Any format other than PNG gets ".jpg"; for example, name "nft" with WEBP becomes
        // nft.jpg. An existing file with that name is overwritten.
        File file = new File(context.getCacheDir(), name + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A failure to open, write or close the file gives "".
            return "";
        }
    }
}
