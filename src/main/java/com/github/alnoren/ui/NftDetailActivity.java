/*
 * Preview step between the description screen and publishing. It extends CoreNftPreviewActivity,
 * which provides the imageUri, name, description and address fields and startUpload(). The layout
 * shows the image, name and description, and the upload button calls startUpload with an
 * IpfsUploadingDialog as the loading dialog. onUploadSuccess then opens NftPublishActivity with
 * the returned mint model and the four basic values.
 */
package com.github.alnoren.ui;

import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.art.nft.creator.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.alnoren.core.flavor.CoreNftPreviewActivity;
import com.alnoren.core.flavor.CoreNftPublishActivity;
import com.alnoren.core.model.NftBasicModel;
import com.alnoren.core.model.NftMintModel;

import app.dialog.IpfsUploadingDialog;
import app.stats.ImageLoader;

public class NftDetailActivity extends CoreNftPreviewActivity {

    private ShapeableImageView nftImage;
    private TextView nameText;
    private TextView descText;
    private TextView helpText;
    private AppCompatButton uploadButton;
    private ImageView closeButton;

    @Override
    public Dialog createLoadingDialog() {
        IpfsUploadingDialog dialog = new IpfsUploadingDialog(this);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onUploadSuccess(NftMintModel model) {
        // Repackages the four previewed values into an NftBasicModel so the publish screen can
        // show them next to the mint model.
        CoreNftPublishActivity.startPublishActivity(this, model, new NftBasicModel(imageUri, name, description, address), NftPublishActivity.class);
    }

    @Override
    public void initViews() {
        nftImage = findViewById(R.id.imageView);
        nameText = findViewById(R.id.tv_name);
        descText = findViewById(R.id.tv_desc);
        helpText = findViewById(R.id.tv_help);
        closeButton = findViewById(R.id.iv_close);
        uploadButton = findViewById(R.id.bt_upload);
        // Views are bound before super.initViews(), and name, description and imageUri are read
        // only after it returns.
        super.initViews();

        nameText.setText(name);
        descText.setText(description);

        ImageLoader.getInstance().load(this, imageUri, nftImage);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpload();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CharSequence text = helpText.getText();
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan spanLine = new UnderlineSpan();
        // Underlines the whole help text, from index 0 to its length, with no span flags.
        spannableString.setSpan(spanLine, 0, spannableString.length(), 0);
        helpText.setText(spannableString);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nft_detail2;
    }
}
