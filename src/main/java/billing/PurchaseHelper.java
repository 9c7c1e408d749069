/*
 * Drives one coin-pack purchase at a time through a shared Play Billing client built on the app
 * context. purchase stores the caller's listener, looks up the product and opens the billing
 * screen. The client's listener then calls onPurchasesUpdated, which sends the purchase token to
 * NftApi.checkIap and, if the answer passes isValid, consumes the purchase. finish hands the
 * result to the stored listener and clears it, so each listener hears onResult or onCancel at most
 * once. On disconnect the client is set to null, and the next getInstance builds a new one.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;

import app.api.auth.Logger;
import app.verify.NftApi;
import app.verify.PurchaseVerifier;

import config.AppConfig;

import purchase.PurchaseListener;

/**
 * Buys coin packs: the purchase flow, the backend's verification (which adds the coins), then
 * consumption and a coins reload.
 */
public class PurchaseHelper {
    /**
     * Null until connect runs, and null again after a disconnect.
     */
    public BillingClient client;
    /**
     * The listener of the purchase in progress; a new purchase replaces it.
     */
    public PurchaseListener listener;

    public static final class InstanceHolder {
        public static final PurchaseHelper instance = new PurchaseHelper();
    }

    /** The one helper, connected to billing on first use. */
    public static PurchaseHelper getInstance() {
        PurchaseHelper helper = InstanceHolder.instance;
        // Reconnects lazily: a null client, whether at first use or after a disconnect, leads to a
        // new client and connection.
        if (helper.client == null) {
            helper.connect();
        }
        return helper;
    }

    public void connect() {
        // Built on the app config's context rather than an activity, so it can outlive any one
        // screen.
        client = BillingClient.newBuilder(AppConfig.getInstance().context)
                .setListener((result, purchases) -> onPurchasesUpdated(result, purchases))
                .enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup is only logged, and isReady then stays false.
                Logger.debug("PurchaseHelper setup: " + billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                client = null;
            }
        });
    }

    public boolean isReady() {
        return client != null && client.isReady();
    }

    /** Starts buying productId; false when billing is not ready. */
    public boolean purchase(Activity activity, String productId, PurchaseListener purchaseListener) {
        // Returns false without touching the listener, so in that case the caller's listener gets
        // no callbacks.
        if (!isReady() || TextUtils.isEmpty(productId)) {
            return false;
        }
        listener = purchaseListener;
        // onStart comes before the lookup, so even an unknown product ends with an onResult.
        listener.onStart();
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP).build(), (result, details) -> {
            // A product the store does not list ends the purchase as failed.
            if (details == null || details.isEmpty()) {
                finish(new PurchaseResult(productId, false));
                return;
            }
            SkuDetails sku = details.get(0);
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(sku).build());
        });
        return true;
    }

    public void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases) {
        // Copied to a local, so the asynchronous callbacks below keep this purchase's listener
        // even if the field changes.
        PurchaseListener current = listener;
        // Updates that arrive with no purchase in progress are ignored.
        if (current == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cleared before onCancel, so a cancel is never followed by an onResult.
            listener = null;
            current.onCancel();
            return;
        }
        // An error code, and an OK with no purchases, both end as failed under the listener's
        // product id.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            finish(new PurchaseResult(current.productId, false));
            return;
        }
        // Only the first purchase in the update is verified and consumed.
        Purchase purchase = purchases.get(0);
        // The backend gets the quantity and the token, and the purchase is consumed only after it
        // answers.
        NftApi.getInstance().checkIap(current.productId, purchase.getQuantity(), purchase.getPurchaseToken(), new PurchaseVerifier() {
            @Override
            public void onSuccess(String response) {
                // An answer that isValid rejects leaves the purchase unconsumed.
                if (!isValid(response)) {
                    finish(new PurchaseResult(current.productId, false));
                    return;
                }
                // Once the consume call answers, whatever its response code, the listener hears
                // onPurchaseConsumed and then a successful result.
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (consumeResult, token) -> {
                    current.onPurchaseConsumed();
                    finish(new PurchaseResult(current.productId, true));
                });
            }

            @Override
            public void onFailure(String error) {
                finish(new PurchaseResult(current.productId, false));
            }
        });
    }

    /**
     * The field is cleared before calling out, so a listener that starts a new purchase inside
     * onResult is not wiped afterwards.
     */
    public void finish(PurchaseResult result) {
        PurchaseListener current = listener;
        listener = null;
        if (current != null) {
            current.onResult(result);
        }
    }
}
