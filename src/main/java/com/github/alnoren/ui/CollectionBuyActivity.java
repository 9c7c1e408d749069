/*
 * Screen that mints one item from a collection, gated on the coin balance. launch packs the model
 * and the collection id into the intent. initViews reads them together with the stored wallet
 * address, fills the views, and wires the confirm button: with enough coins for the price it calls
 * requestMint, otherwise IAPActivity.startIap4Activity. requestMint shows a progress dialog and
 * calls NftApi. A failure dismisses that dialog and shows a toast, while a success is handed to
 * the inherited handleMintResponse. The overrides give the parent class its dialogs, result screen
 * class, owner address and mint flag.
 */
package com.github.alnoren.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.art.nft.creator.R;
import com.alnoren.core.flavor.AbsNftMintQueryActivity;
import com.alnoren.core.flavor.CoinsView;
import com.alnoren.core.model.CollectionModel;

import app.api.auth.Logger;

import app.dialog.MintUnavailableDialog;

import app.dialog.MintSuccessDialog;

import app.verify.NftApi;

import app.stats.ImageUtils;

import callback.ResponseCallback;

import config.AppConfig;

import base.BasePresenter;

public class CollectionBuyActivity extends AbsNftMintQueryActivity {
    /**
     * Read from AppConfig in initViews and returned by getOwnerAddress as the owner sent with the
     * mint request.
     */
    public String walletAddress;

    /**
     * Both come from the launch intent; collectionModel.cid and collectionId are the two ids
     * passed to mintInCollection.
     */
    public CollectionModel collectionModel;
    public String collectionId;

    public ImageView avatarView;
    public TextView nameView;
    public TextView descriptionView;
    public LinearLayout confirmButton;
    public TextView priceView;
    public ImageView backButton;
    public CoinsView coinsView;

    /**
     * The "_data" and "_data2" extras are read back in initViews. A null model or an empty collection id
     * makes the new screen close at once.
     */
    public static void launch(Activity activity, CollectionModel collectionModel, String collectionId) {
        Intent intent = new Intent(activity, CollectionBuyActivity.class);
        intent.putExtra("_data", collectionModel);
        intent.putExtra("_data2", collectionId);
        activity.startActivity(intent);
    }

    /**
     * Both dialogs are built with getMintFrom(), which on this screen is always true.
     */
    @Override
    public BasePresenter createFailureDialog() {
        return new MintUnavailableDialog(this, getMintFrom());
    }

    @Override
    public BasePresenter createSuccessDialog() {
        return new MintSuccessDialog(this, getMintFrom());
    }

    @Override
    public Class<?> getResultActivityClass() {
        return MainActivity.class;
    }

    @Override
    public boolean getMintFrom() {
        return true;
    }

    @Override
    public String getOwnerAddress() {
        return walletAddress;
    }

    /**
     * Runs only from the confirm click, after initViews has guaranteed a non-null model. The
     * progress dialog goes up before the network call. onFailure dismisses it itself, but
     * onSuccess does not: the raw result string goes straight to handleMintResponse.
     */
    public final void requestMint() {
        this.showDialogOnUiThread();
        NftApi.getInstance().mintInCollection(collectionModel.cid, getOwnerAddress(), collectionId, new ResponseCallback<String>() {

            @Override
            public void onFailure(String errStr) {
                dismissDialogOnUiThread();
                // The user sees only a generic error message; the server's error text goes to the
                // log alone.
                Toast.makeText(CollectionBuyActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                Logger.log("mint onResponseFailed: " + errStr);
            }

            @Override
            public void onSuccess(String result) {
                handleMintResponse(result);
            }
        });
    }

    /**
     * coinsView is null until initViews binds it, and it stays null when initViews finishes early,
     * so the update is skipped then.
     */
    @Override
    public void onCoinsChanged(int coins) {
        super.onCoinsChanged(coins);
        if (coinsView != null) {
            coinsView.setCoins(coins);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        walletAddress = AppConfig.getInstance().getWalletAddress();
        collectionModel = getIntent().getParcelableExtra("_data");
        collectionId = getIntent().getStringExtra("_data2");

        // Any missing input ends the screen before views are bound. Later click handlers therefore
        // always see a non-null model, a collection id and a wallet address.
        if (collectionModel == null || TextUtils.isEmpty(collectionId) || TextUtils.isEmpty(walletAddress)) {
            finish();
            return;
        }

        avatarView = findViewById(R.id.iv_aviator);
        nameView = findViewById(R.id.tv_name);
        descriptionView = findViewById(R.id.tv_desc);
        confirmButton = findViewById(R.id.bt_confirm);
        priceView = findViewById(R.id.tv_price);
        backButton = findViewById(R.id.back);
        coinsView = findViewById(R.id.coinsView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAPActivity.startIap4Activity(CollectionBuyActivity.this);
            }
        });

        ImageUtils.loadCollectionImage(this, avatarView, collectionModel.data.image);
        nameView.setText(collectionModel.data.name);
        descriptionView.setText(collectionModel.data.description);
        // The price is shown as its plain number, e.g. a price of 50 appears as "50".
        priceView.setText(String.valueOf(collectionModel.price));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same price shown above is checked against the balance, e.g. a price of 50
                // calls requestMint only if hasEnoughCoins(50) is true; otherwise
                // IAPActivity.startIap4Activity is called instead.
                if (AppConfig.getInstance().hasEnoughCoins(collectionModel.price)) {
                    requestMint();
                } else {
                    IAPActivity.startIap4Activity(CollectionBuyActivity.this);
                }
            }
        });

        // The balance is refreshed only after every view and listener is in place.
        coinsView.refreshCoins();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_buy;
    }
}
