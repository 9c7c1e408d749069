/*
 * Follows a mint request to its outcome. It parses the backend reply, stores the token id, then
 * polls an owned-NFT endpoint until the minted token shows up for the owner address or the
 * contract's waiting time runs out. Either outcome opens a result dialog, and dismissing that
 * dialog opens the result activity. Subclasses supply the dialogs, the result activity class and
 * the owner address, and initViews must load contractModel before polling starts.
 */
package com.alnoren.core.flavor;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.api.auth.Logger;
import app.verify.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnoren.core.R;
import com.alnoren.core.base.BaseCoreActivity;
import com.alnoren.core.model.BaseModel;
import com.alnoren.core.model.MintContractModel;
import com.alnoren.core.model.MintResultModel;
import com.alnoren.core.model.alchemy.GetNftsModel;

import app.stats.LinkConfig;

import config.AppConfig;

import base.BasePresenter;

import java.lang.reflect.Type;
import java.util.Timer;

public abstract class AbsNftMintQueryActivity extends BaseCoreActivity {
    public MintResultModel mintResult;
    public Timer queryTimer;
    public long mintStartTime;
    public String ownedNftsUrl;
    public MintContractModel contractModel;
    /**
     * Set by whichever result dialog is shown first. Both show methods return early once it is
     * true, so repeated poll successes or a late timeout cannot open a second dialog.
     */
    public boolean dialogShown = false;

    public abstract BasePresenter createSuccessDialog();

    public abstract BasePresenter createFailureDialog();

    public abstract Class<?> getResultActivityClass();

    public abstract String getOwnerAddress();

    /**
     * Compares two hex strings case-insensitively after stripping a leading 0x, and returns false
     * if either is null or empty. For example, 0xAbC1 and abc1 are equal.
     */
    public final boolean addressEquals(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        if (a.startsWith("0x")) {
            a = a.toLowerCase().substring(2);
        } else {
            a = a.toLowerCase();
        }
        if (b.startsWith("0x")) {
            b = b.toLowerCase().substring(2);
        } else {
            b = b.toLowerCase();
        }
        return a.equalsIgnoreCase(b);
    }

    /**
     * Receives each owned-NFT poll response. Errors are ignored, so a failed poll simply waits for
     * the next timer tick or the timeout.
     */
    public final HttpCallback mintResultCallback = new HttpCallback() {
        @Override
        public void onSuccess(String response, int code) {
            if (containsOwnedNft(response)) {
                showSuccessDialog();
            }
        }

        @Override
        public void onError(String error) {

        }
    };

    /**
     * The three navigate methods differ only in their extras. Not minted sends _mint false and
     * _mint_success false, success sends true and true, and failure sends true and false. Each one
     * first dismisses the loading dialog and stops polling.
     */
    public void navigateToNotMinted() {
        dismissDialogOnUiThread();
        cancelQueryTimer();
        try {
            Intent intent = new Intent(this, getResultActivityClass());
            intent.putExtra("_mint", false);
            intent.putExtra("_mint_success", false);
            intent.putExtra("_mint_from", getMintFrom());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void navigateToMintSuccess() {
        dismissDialogOnUiThread();
        cancelQueryTimer();
        try {
            Intent intent = new Intent(this, getResultActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("_mint", true);
            intent.putExtra("_mint_success", true);
            intent.putExtra("_mint_from", getMintFrom());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void navigateToMintFailure() {
        dismissDialogOnUiThread();
        cancelQueryTimer();
        try {
            Intent intent = new Intent(this, getResultActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("_mint", true);
            intent.putExtra("_mint_success", false);
            intent.putExtra("_mint_from", getMintFrom());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Aborts with a toast if no owned-NFT URL is configured or the body parses to null. It starts
     * polling on code 200 with data, and otherwise shows the backend message or a generic error.
     */
    public void handleMintResponse(String response) {
        Logger.log("mint onResponseSuccess: " + response);
        // The owned-NFT query URL is read at response time and kept for the polling queries.
        String ownedNftsUrl = LinkConfig.getOwnedNftsUrl();
        if (TextUtils.isEmpty(ownedNftsUrl)) {
            dismissDialogOnUiThread();
            Toast.makeText(this, "Unknown error: api error", Toast.LENGTH_SHORT).show();
            return;
        }

        // TypeToken keeps the generic argument, so data is parsed as a MintResultModel rather than
        // a raw map.
        Type type = new TypeToken<BaseModel<MintResultModel>>() {
        }.getType();
        Gson gson = new Gson();
        BaseModel<MintResultModel> baseModel = gson.fromJson(response, type);

        if (baseModel == null) {
            dismissDialogOnUiThread();
            Toast.makeText(this, "Unknown error: backend error", Toast.LENGTH_SHORT).show();
            return;
        }

        // On success the loading dialog stays up; it is dismissed only when a result dialog leads
        // to navigation.
        if (baseModel.code == 200 && null != baseModel.data) {
            mintResult = baseModel.data;
            this.ownedNftsUrl = ownedNftsUrl;
            AppConfig.getInstance().saveMintTokenId(mintResult.tokenid);
            startQueryingMintResult();
        } else {
            Toast.makeText(this, TextUtils.isEmpty(baseModel.message) ? getString(R.string.msg_unknown_error) : baseModel.message, Toast.LENGTH_SHORT).show();
            dismissDialogOnUiThread();
        }
    }

    public final void showSuccessDialog() {
        if (dialogShown) return;
        dialogShown = true;
        Dialog dialog = createSuccessDialog();
        // The dialog cannot be cancelled, so dismissing it is the only way on, and its dismiss
        // listener opens the result screen.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialogInterface -> navigateToMintSuccess());
        dialog.show();
    }

    public final void showFailureDialog() {
        if (dialogShown) return;
        dialogShown = true;
        Dialog dialog = createFailureDialog();
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialogInterface -> navigateToMintFailure());
        dialog.show();
    }

    /**
     * Polls every 5 seconds whether the minted token is owned, until the contract's waiting timeout passes.
     */
    public final void startQueryingMintResult() {
        mintStartTime = System.currentTimeMillis();
        // client_waiting_timeout is in seconds. A value of 60 gives 60000 ms, which at the 5 s
        // period allows roughly twelve queries.
        int timeout = contractModel.client_waiting_timeout * 1000;
        Logger.log("start queryMintResultOnWeb3: " + mintStartTime);

        queryTimer = new Timer();
        QueryTimerTask queryTask = new QueryTimerTask(this, timeout);
        // The first query runs 5000 ms after scheduling, not at once.
        queryTimer.schedule(queryTask, 5000L, 5000L);
    }

    public MintContractModel loadContractModel() {
        return LinkConfig.getMintContract();
    }

    public final void cancelQueryTimer() {
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    /**
     * Reached from the timer path once the waiting time has passed. The failure dialog is posted
     * to the main thread and skipped while the activity is finishing.
     */
    public final void onQueryTimeout() {
        cancelQueryTimer();
        if (!isFinishing()) {
            runOnUiThread(this::showFailureDialog);
        }
    }

    /**
     * Returns true once an owned NFT matches both the minted contract and the token id. Entries
     * lacking a contract or id are skipped. Token ids also go through addressEquals, so 0x1F
     * matches 1f.
     */
    public final boolean containsOwnedNft(String response) {
        if (TextUtils.isEmpty(response) || mintResult == null) {
            return false;
        }

        Gson gson = new Gson();
        GetNftsModel getNftsModel = gson.fromJson(response, GetNftsModel.class);
        if (getNftsModel != null && getNftsModel.ownedNfts != null && getNftsModel.ownedNfts.size() > 0) {
            String contractAddress = mintResult.contract.toLowerCase();
            String tokenId = mintResult.tokenid.toLowerCase();

            for (GetNftsModel.OwnedNftsModel nft : getNftsModel.ownedNfts) {
                GetNftsModel.OwnedNftsModel.ContractModel contract = nft.contract;
                GetNftsModel.OwnedNftsModel.IdModel id = nft.id;
                if (contract != null && id != null) {
                    if (addressEquals(contractAddress, contract.address)
                            && addressEquals(id.tokenId, tokenId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean getMintFrom() {
        return false;
    }

    @Override
    public void initViews() {
        // CoreNftPublishActivity calls this before reading its extras, and startQueryingMintResult
        // depends on the contractModel loaded here.
        contractModel = loadContractModel();
    }
}
