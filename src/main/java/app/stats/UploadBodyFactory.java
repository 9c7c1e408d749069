/*
 * Builds OkHttp request bodies for image uploads from either a content Uri or a File. Each path
 * first sniffs the image header. JPEG and PNG sources are sent as they are. Any other format is
 * decoded to a Bitmap, saved as a quality-100 JPEG under a timestamp name, and that file is sent
 * as image/jpeg. Both methods return null if the converted file is missing or empty or if any step
 * throws, and the Uri version also returns null when no media info is found.
 */
package app.stats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.androidx.media.MediaUriInfo;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import app.api.auth.Logger;
import app.verify.UriRequestBody;
import media.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadBodyFactory {

    // 构建Uplaod Body
    public static RequestBody buildUploadBody(Context context, Uri uri) {
        RequestBody body = null;
        MediaUriInfo mediaInfo = BitmapUtils.getMediaInfo(context.getContentResolver(), uri);
        // Without media info the Uri is never opened and the method returns null.
        if (mediaInfo != null) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                // The header parse consumes the stream, so it is closed here and a second stream
                // is opened if decoding is needed.
                ImageHeaderParser.ImageType type = new DefaultImageHeaderParser().getType(inputStream);
                inputStream.close();
                // PNG_A is the PNG-with-alpha variant; JPEG and both PNG kinds skip conversion.
                if (type == ImageType.JPEG || type == ImageType.PNG
                        || type == ImageType.PNG_A) {
                    String mime = mediaInfo.getMimeType();
                    if (TextUtils.isEmpty(mime)) {
                        mime = "image/*";
                    }
                    Logger.debug("UploadRequestBody 不用格式处理: " + mime);
                    body = new UriRequestBody(MediaType.parse(mime), context.getContentResolver(),
                            uri);
                } else {
                    InputStream inputStream2 = context.getContentResolver().openInputStream(uri);
                    // Formats other than JPEG and PNG, such as WebP or GIF, reach this branch and
                    // are re-encoded as JPEG.
                    Bitmap bmp = BitmapFactory.decodeStream(inputStream2);
                    inputStream2.close();
                    // The current time in milliseconds serves as the file name so that successive
                    // conversions get distinct names; 100 is the JPEG quality.
                    String path = BitmapFileWriter.saveBitmap(context, bmp, String.valueOf(System.currentTimeMillis()),
                            100, Bitmap.CompressFormat.JPEG);
                    File file = new File(path);
                    // A missing or empty output file leaves body null instead of uploading
                    // nothing.
                    if (file.exists() && file.length() > 0) {
                        Logger.debug("UploadRequestBody 格式处理: " + "image/jpeg");
                        body = RequestBody.create(file, MediaType.parse("image/jpeg"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return body;
    }

    public static RequestBody buildUploadBodyFromFile(Context context, File file) {
        RequestBody body = null;
        try {
            InputStream inputStream = new FileInputStream(file);
            ImageHeaderParser.ImageType type = new DefaultImageHeaderParser().getType(inputStream);
            inputStream.close();
            String mime = "";
            // Unlike the Uri path, the MIME type here comes only from the header: JPEG maps to
            // image/jpeg and either PNG kind maps to image/png.
            if (type == ImageType.JPEG) {
                mime = "image/jpeg";
            } else if (type == ImageType.PNG || type == ImageType.PNG_A) {
                mime = "image/png";
            }
            if (!TextUtils.isEmpty(mime)) {
                Logger.debug("UploadRequestBody 不用格式处理: " + mime);
                // The File is wrapped as a file Uri so the same Uri-based body class serves both
                // entry points.
                body = new UriRequestBody(MediaType.parse(mime), context.getContentResolver(), Uri.fromFile(file));
            } else {
                // Any other header, including an unknown one, triggers the same JPEG re-encode as
                // buildUploadBody.
                InputStream inputStream2 = new FileInputStream(file);
                Bitmap bmp = BitmapFactory.decodeStream(inputStream2);
                inputStream2.close();
                String path = BitmapFileWriter.saveBitmap(context, bmp, String.valueOf(System.currentTimeMillis()),
                        100, Bitmap.CompressFormat.JPEG);
                File newFile = new File(path);
                if (newFile.exists() && newFile.length() > 0) {
                    Logger.debug("UploadRequestBody 格式处理: " + "image/jpeg");
                    body = RequestBody.create(newFile, MediaType.parse("image/jpeg"));
                }
            }
        } catch (Exception e) {
            // Failures while opening, parsing or writing are printed and leave body null, so
            // callers must check for null.
            e.printStackTrace();
        }

        return body;
    }
}
