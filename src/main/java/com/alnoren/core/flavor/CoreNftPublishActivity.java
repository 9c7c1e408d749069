/*
 * Publish screen that receives an uploaded NftMintModel and an NftBasicModel from its intent and
 * sends the mint request for the basic model's address. It then hands the backend reply to the
 * inherited mint-query flow. startPublishActivity writes the two extras that initViews reads, and
 * the screen closes if either is missing or no mint contract is configured.
 */
package com.alnoren.core.flavor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.api.auth.Logger;
import app.verify.NftApi;

import app.stats.LinkConfig;

import callback.ResponseCallback;

import com.alnoren.core.R;
import com.alnoren.core.model.NftBasicModel;
import com.alnoren.core.model.NftMintModel;

public abstract class CoreNftPublishActivity extends AbsNftMintQueryActivity {

    public NftMintModel mintModel;
    public NftBasicModel basicModel;

    @Override
    public String getOwnerAddress() {
        // Each poll uses this as the owner whose NFTs are fetched.
        return basicModel.address;
    }

    public static void startPublishActivity(Activity activity, NftMintModel mintModel, NftBasicModel nftBasicModel, Class<?> targetActivity) {
        try {
            Intent intent = new Intent(activity, targetActivity);
            intent.putExtra("_data", mintModel);
            intent.putExtra("_data2", nftBasicModel);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void publishMint(NftMintModel mintNftModel) {
        showDialogOnUiThread();

        // On success, handleMintResponse keeps the loading dialog up while polling; only the
        // failure path dismisses it here.
        NftApi.getInstance().mintNft(mintNftModel.metadata, mintNftModel.metadataCid, basicModel.address, LinkConfig.getMintParams(), new ResponseCallback<String>() {
            @Override
            public void onFailure(String s) {
                dismissDialogOnUiThread();
                Toast.makeText(CoreNftPublishActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                Logger.log("mint onResponseFailed: " + s);
            }

            @Override
            public void onSuccess(String s) {
                handleMintResponse(s);
            }
        });
    }

    @Override
    public void initViews() {
        // Called first so contractModel is loaded before the null check below.
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            mintModel = intent.getParcelableExtra("_data");
            basicModel = intent.getParcelableExtra("_data2");
        }

        if (null == mintModel
                || null == basicModel) {
            finish();
            return;
        }

        if (null == contractModel) {
            finish();
        }
    }
}
