package app.verify;

import android.content.Context;
import android.net.Uri;

/**
 * Uploads JSON text or a file picked by Uri and returns a result string.
 */
public interface FileUploader {

  String uploadJson(String json);

  String uploadFile(Context context, Uri singleUri);
}
