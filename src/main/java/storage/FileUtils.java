/*
 * Builds the MediaStore relative path for saved images. Example: folder "Art" and sub "2" give
 * "Pictures/Art/2/", while an empty sub gives "Pictures/Art/".
 */
package storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

public final class FileUtils {

    /** The gallery folder for saved images: "Pictures/folder/sub/" (sub may be empty). */
    public static String getSavePath(Context context, String folder, String sub) {
        String path = Environment.DIRECTORY_PICTURES + "/" + folder + "/";
        return TextUtils.isEmpty(sub) ? path : path + sub + "/";
    }
}
