/*
 * Final mint screen. It extends CoreNftPublishActivity, which provides basicModel, contractModel,
 * mintModel, publishMint, navigateToNotMinted and getMintFrom. It shows the NFT's details, the
 * coin price per mint and the current balance. Publishing goes ahead only when AppConfig reports
 * enough coins; otherwise it opens the purchase screen. The overridden hooks supply the owner
 * address, MainActivity as the result screen, and the success and failure dialogs.
 */
package com.github.alnoren.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.github.landerix.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.alnoren.core.flavor.CoinsView;
import com.alnoren.core.flavor.CoreNftPublishActivity;

import base.BasePresenter;
import config.AppConfig;
import app.dialog.MintSuccessDialog;
import app.dialog.MintUnavailableDialog;
import app.stats.ImageLoader;

public class NftPublishActivity extends CoreNftPublishActivity {

    private ImageView homeButton;
    private CoinsView coinsView;
    private AppCompatButton publishButton;
    private ShapeableImageView nftImage;
    private TextView nameText;
    private TextView priceText;
    private TextView descText;
    private TextView addressText;

    @Override
    public String getOwnerAddress() {
        return basicModel.address;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so coins bought in IAPActivity show up when the user comes
        // back.
        if (coinsView != null)
            coinsView.setCoins(AppConfig.getInstance().getCoins());
    }

    @Override
    public Class<?> getResultActivityClass() {
        return MainActivity.class;
    }

    @Override
    public BasePresenter createSuccessDialog() {
        // Both result dialogs are built with the same getMintFrom() value.
        return new MintSuccessDialog(NftPublishActivity.this, getMintFrom());
    }

    @Override
    public BasePresenter createFailureDialog() {
        return new MintUnavailableDialog(NftPublishActivity.this, getMintFrom());
    }

    @Override
    public void initViews() {
        // Runs first because basicModel, contractModel and mintModel are read below.
        super.initViews();

        // This id comes from com.github.landerix.R; every other id and the layout come from
        // com.art.nft.creator.R.
        homeButton = findViewById(R.id.home);
        // The null check in onResume covers calls made before these lookups have run.
        coinsView = findViewById(com.art.nft.creator.R.id.coinsView);
        publishButton = findViewById(com.art.nft.creator.R.id.bt_publish);
        nftImage = findViewById(com.art.nft.creator.R.id.nft_image);
        nameText = findViewById(com.art.nft.creator.R.id.tv_name);
        descText = findViewById(com.art.nft.creator.R.id.tv_desc);
        addressText = findViewById(com.art.nft.creator.R.id.tv_address);
        priceText = findViewById(com.art.nft.creator.R.id.tv_price);

        // The price is shown as the bare integer coins_per_mint.
        priceText.setText(String.valueOf(contractModel.coins_per_mint));

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button leads to navigateToNotMinted rather than a plain finish.
                navigateToNotMinted();
            }
        });
        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAPActivity.startIap4Activity(NftPublishActivity.this);
            }
        });

        nameText.setText(basicModel.name);
        descText.setText(basicModel.desc);
        addressText.setText(basicModel.address);

        // The image comes from basicModel, the same Uri the preview screen loaded.
        ImageLoader.getInstance().load(NftPublishActivity.this, basicModel.image, nftImage);

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is read from contractModel at tap time. Without enough coins the user
                // lands on the purchase screen, and the mint does not start on its own after
                // buying; publish has to be tapped again.
                int neededCoins = contractModel.coins_per_mint;
                if (AppConfig.getInstance().hasEnoughCoins(neededCoins)) {
                    publishMint(mintModel);
                } else {
                    IAPActivity.startIap4Activity(NftPublishActivity.this);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.art.nft.creator.R.layout.activity_nft_publish;
    }
}
