/*
 * Preview screen that takes an NFT name, description, address and image from its launch intent and
 * uploads them through an ordered list of uploaders. launchPreview writes the extras that
 * initViews reads back. initViews closes the screen if any extra is missing and otherwise builds
 * the uploader list. startUpload shows the subclass's loading dialog, and the first successful
 * upload hands its NftMintModel to onUploadSuccess.
 */
package com.alnoren.core.flavor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import app.api.auth.Logger;
import app.verify.FileUploader;
import app.verify.InfuraUploader;
import app.verify.NftApi;
import app.verify.NftStorageUploader;

import com.alnoren.core.R;
import com.alnoren.core.base.BaseCoreActivity;
import com.alnoren.core.model.NftMintModel;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public abstract class CoreNftPreviewActivity extends BaseCoreActivity {
    public String name;
    public String description;
    public String address;
    public Uri imageUri;

    public final List<FileUploader> uploadSteps = new ArrayList<>();
    /**
     * Index into uploadSteps of the uploader being tried. Only error callbacks advance it, and
     * nothing resets it.
     */
    public int currentStepIndex = 0;
    public Dialog progressDialog;

    public abstract void onUploadSuccess(NftMintModel mintNftModel);

    public static void launchPreview(Activity activity, String name, String description, String address, Uri imageUri, Class<?> targetActivity) {
        try {
            Intent intent = new Intent(activity, targetActivity);
            intent.putExtra("_name", name);
            intent.putExtra("_desc", description);
            intent.putExtra("_address", address);
            intent.putExtra("_uri", imageUri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startUpload() {
        progressDialog = createLoadingDialog();
        progressDialog.show();

        uploadCurrentAsset();
    }

    public abstract Dialog createLoadingDialog();

    /**
     * Uploads with the current uploader and falls back to the next one on error.
     */
    public final void uploadCurrentAsset() {
        // Reached when the list is empty or every uploader already failed in an earlier call, so a
        // later startUpload goes straight to this toast.
        if (currentStepIndex >= uploadSteps.size()) {
            dismissDialogOnUiThread();
            Toast.makeText(CoreNftPreviewActivity.this, getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
            return;
        }

        FileUploader currentStep = uploadSteps.get(currentStepIndex);
        NftApi.getInstance().uploadImage(this, imageUri, name, description,
                currentStep, new ResultCallback<NftMintModel>() {
                    @Override
                    public void onSuccess(NftMintModel nftMintModel) {
                        Logger.log("uploadAssetsToIpfs: " + nftMintModel);
                        dismissDialogOnUiThread();
                        onUploadSuccess(nftMintModel);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // With the two uploaders from initViews, a first failure moves to index 1
                        // and retries with the second. A second failure makes the index 2, equal
                        // to the size, and shows the error's message, or the generic one if that
                        // message is empty.
                        currentStepIndex++;
                        if (currentStepIndex >= uploadSteps.size()) {
                            dismissDialogOnUiThread();
                            Toast.makeText(CoreNftPreviewActivity.this, TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.msg_unknown_error) : throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            uploadCurrentAsset();
                        }

                    }
                });
    }

    @Override
    public void dismissDialogOnUiThread() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUri = intent.getParcelableExtra("_uri");
            name = intent.getStringExtra("_name");
            description = intent.getStringExtra("_desc");
            address = intent.getStringExtra("_address");
        }

        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(description)
                || TextUtils.isEmpty(address)
                || null == imageUri) {
            // finish does not stop this method, so the return keeps the uploader list empty when
            // the intent is incomplete.
            finish();
            return;
        }

        uploadSteps.add(new InfuraUploader());
        uploadSteps.add(new NftStorageUploader());
    }
}
