/*
 * One poll step, run on the main thread. Past the timeout it ends polling through onQueryTimeout,
 * and with no mint result it just stops the timer. Otherwise it requests the owner's NFTs for the
 * minted contract, and the results go to mintResultCallback.
 */
package com.alnoren.core.flavor;

import app.api.auth.Logger;
import app.verify.NftApi;

public class MintQueryRunnable implements Runnable {
    public final QueryTimerTask queryTimerTask;
    public MintQueryRunnable(QueryTimerTask queryTimerTask) {
        this.queryTimerTask = queryTimerTask;
    }

    @Override
    public void run() {
        Logger.log("queryMintResultOnWeb3 run: " + System.currentTimeMillis());
        long elapsedTime = System.currentTimeMillis() - queryTimerTask.activity.mintStartTime;
        if (elapsedTime > queryTimerTask.timeoutMillis) {
            queryTimerTask.activity.onQueryTimeout();
        } else if (queryTimerTask.activity.mintResult == null) {
            queryTimerTask.activity.cancelQueryTimer();
        } else {
            NftApi.getInstance().fetchOwnedNfts(queryTimerTask.activity.ownedNftsUrl, queryTimerTask.activity.getOwnerAddress(), queryTimerTask.activity.mintResult.contract, queryTimerTask.activity.mintResultCallback);
        }
    }
}
