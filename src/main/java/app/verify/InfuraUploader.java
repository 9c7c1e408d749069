/*
 * Sends JSON or a file as a multipart form field named "file" to the add path of the configured
 * endpoint, with Basic authorization built from the configured project id and secret. uploadFile
 * picks a request body from the file path or the content resolver. postToInfura runs the request
 * synchronously on NftApi's client and returns the Hash field of the parsed response.
 */
package app.verify;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.androidx.media.MediaUriInfo;
import com.google.gson.Gson;
import com.alnoren.core.model.InfuraAddModel;
import com.alnoren.core.model.InfuraConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.api.auth.Logger;
import app.stats.UploadBodyFactory;
import config.AppConfig;
import media.BitmapUtils;

public class InfuraUploader implements FileUploader {

  /**
   * Joins project id and secret with a colon and Base64-encodes the UTF-8 bytes; NO_WRAP keeps
   * line breaks out of the header value.
   */
  public static String getAuthHeader() {
    InfuraConfig config = AppConfig.getInstance().getInfuraConfig();
    String kv = config.project_id + ":" + config.project_sec;
    byte[] authBytes = kv.getBytes(StandardCharsets.UTF_8);
    return "Basic " + Base64.encodeToString(authBytes, Base64.NO_WRAP);
  }

  /**
   * The JSON goes out as a form part named metadata.json.
   */
  @Override public String uploadJson(String json) {
    return postToInfura(new MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("file", "metadata.json", RequestBody.create(json, MediaType.parse("application/json")))
        .build());
  }

  @Override public String uploadFile(Context context, Uri singleUri) {
    String filepath = BitmapUtils.getPath(context, singleUri);
    String fileName = "";
    RequestBody uploadBody = null;

    // A readable, non-empty file gives the first body; a failed path lookup leaves it null.
    if (!TextUtils.isEmpty(filepath)) {
      File file = new File(filepath);
      if (file.exists() && file.length() > 0) {
        fileName = file.getName();
        uploadBody = UploadBodyFactory.buildUploadBodyFromFile(context, file);
      }
    }

    MediaUriInfo mediaInfo = BitmapUtils.getMediaInfo(context.getContentResolver(), singleUri);

    // When the content resolver knows the Uri, its display name and body replace the file-based
    // ones, so the file path only serves as a fallback.
    if (mediaInfo != null) {
      fileName = mediaInfo.getDisplayName();
      uploadBody = UploadBodyFactory.buildUploadBody(context, singleUri);
    }
    // Null when neither source produced a body.
    if (uploadBody == null) return null;

    return postToInfura(new MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("file", TextUtils.isEmpty(fileName) ? (System.currentTimeMillis() + ".jpg") : fileName,
            uploadBody)
        .build());
  }

  /**
   * Blocks while the request runs, so it must be called off the main thread. Returns the Hash
   * field, an empty string when the JSON parses to null, and null when there is no body or any
   * exception is thrown.
   */
  public String postToInfura(RequestBody uploadBody) {
    HttpUrl.Builder httpBuilder = HttpUrl.get(
        AppConfig.getInstance().getInfuraConfig().endpoint + "/api/v0/add").newBuilder();
    // The query parameters ask for CID version 1 with a SHA2-256 hash, no wrapping directory and
    // raw leaf blocks.
    httpBuilder.addQueryParameter("cid-version", "1");
    httpBuilder.addQueryParameter("hash", "sha2-256");
    httpBuilder.addQueryParameter("wrap-with-directory", "false");
    httpBuilder.addQueryParameter("raw-leaves", "true");

    Request request =
        new Request.Builder().url(httpBuilder.build()).header("Authorization", getAuthHeader()).post(uploadBody).build();
    ResponseBody response = null;
    try {
      Call call = NftApi.getInstance().getClient().newCall(request);
      response = call.execute().body();
      if (response != null) {
        String json = response.string();
        Logger.info("uploadSingleFile: " + json);
        InfuraAddModel result = new Gson().fromJson(json, InfuraAddModel.class);
        return result == null ? "" : result.Hash;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
