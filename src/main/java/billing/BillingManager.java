/*
 * Wraps a Play Billing client built for one activity and one listener, with methods to connect,
 * look up in-app products, launch a purchase and consume one. Purchase outcomes reach the listener
 * passed to the constructor, not the methods here. Callers must have finished startConnection and
 * seen isReady before they query or launch.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import app.api.auth.Logger;

/**
 * The shop's Play Billing client: connection, product query, purchase flow and consumption.
 */
public class BillingManager {
    public final BillingClient client;

    public BillingManager(Activity activity, PurchasesUpdatedListener listener) {
        // The billing library needs enablePendingPurchases before build; pending purchases then
        // reach the listener in a pending state.
        client = BillingClient.newBuilder(activity).setListener(listener).enablePendingPurchases().build();
    }

    public BillingClient getClient() {
        return client;
    }

    public boolean isReady() {
        return client.isReady();
    }

    public void startConnection(BillingClientStateListener listener) {
        client.startConnection(listener);
    }

    public void querySkuDetails(List<String> skus, SkuDetailsResponseListener listener) {
        // Every SKU is queried as an in-app product, never as a subscription.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build(), listener);
    }

    public BillingResult launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        // The returned BillingResult only tells whether the purchase screen opened; the outcome
        // comes later through the listener.
        return client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    /** Consumes a bought pack, so it can be bought again. */
    public void handlePurchase(Purchase purchase) {
        // The consume outcome is only logged, and a failed consume leaves the purchase owned.
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> Logger.debug("consume " + token + ": " + result));
    }
}
