package app.verify;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.androidx.media.MediaUriInfo;
import com.google.gson.Gson;
import com.alnoren.core.model.NftStorageUploadResultModel;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.api.auth.Logger;
import app.stats.UploadBodyFactory;
import config.AppConfig;
import media.BitmapUtils;

/**
 * Offers the same two upload paths as the other uploader, but posts the body as is, without a
 * multipart wrapper, to a fixed upload URL with a bearer key from AppConfig. It returns the cid
 * found in the parsed response's value.
 */
public class NftStorageUploader implements FileUploader {

  @Override public String uploadJson(String json) {
    // Empty or null JSON is not sent.
    if (TextUtils.isEmpty(json)) return null;
    return postToNftStorage(
        RequestBody.create(json, MediaType.parse("application/json")));
  }

  @Override public String uploadFile(Context context, Uri singleUri) {
    String filepath = BitmapUtils.getPath(context, singleUri);
    String fileName = "";
    RequestBody uploadBody = null;

    if (!TextUtils.isEmpty(filepath)) {
      File file = new File(filepath);
      if (file.exists() && file.length() > 0) {
        fileName = file.getName();
        uploadBody = UploadBodyFactory.buildUploadBodyFromFile(context, file);
      }
    }

    // A content resolver body, when available, replaces one built from the file path; null is
    // returned when neither exists.
    MediaUriInfo mediaInfo = BitmapUtils.getMediaInfo(context.getContentResolver(), singleUri);

    if (mediaInfo != null) {
      fileName = mediaInfo.getDisplayName();
      uploadBody = UploadBodyFactory.buildUploadBody(context, singleUri);
    }
    if (uploadBody == null) return null;
    return postToNftStorage(uploadBody);
  }

  public String postToNftStorage(RequestBody uploadBody) {
    String key = AppConfig.getInstance().getNftStorageApiKey();
    // Without a key no request is made, and null is returned.
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    Request request =
        new Request.Builder().url("https://api.nft.storage/upload")
            .header("Authorization", "Bearer " + key).post(uploadBody).build();

    ResponseBody response = null;
    try {
      Call call = NftApi.getInstance().getClient().newCall(request);
      response = call.execute().body();
      if (response != null) {
        String respJson = response.string();
        Logger.info("uploadSingleFileToNftStorage: " + respJson);
        NftStorageUploadResultModel result =
            new Gson().fromJson(respJson, NftStorageUploadResultModel.class);
        // A cid is returned only when the response parses, ok is true and value carries a
        // non-empty cid; anything else, exceptions included, ends in null. The call blocks, so
        // callers stay off the main thread.
        if (result != null
            && result.ok
            && result.value != null
            && !TextUtils.isEmpty(result.value.cid)) {
          return result.value.cid;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
