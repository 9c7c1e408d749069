/*
 * Stand-in for Google Play Billing (a store service, not served here), with the library's own
 * names. It answers unpaid: a purchase exists only when a test's own call hands one in with
 * handPurchase; launching a flow for anything else answers USER_CANCELED. Answers come on the
 * main thread. Handed-in purchases stay owned until consumed, so queryPurchasesAsync finds them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Purchases handed in by a test, by product id; only a test calls handPurchase. */
    public static final Map<String, Purchase> HANDED = new ConcurrentHashMap<>();

    /** Every purchase token ever handed in, as the store's own records would know them. */
    public static final java.util.Set<String> ISSUED = ConcurrentHashMap.newKeySet();

    public static void handPurchase(Purchase purchase) {
        HANDED.put(purchase.getSkus().get(0), purchase);
        ISSUED.add(purchase.getSkus().get(0) + ":" + purchase.getPurchaseToken());
    }

    public final PurchasesUpdatedListener listener;
    public boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // Always connects and answers OK at once, on the calling thread; the library binds to the
        // Play service and can report a setup failure or a disconnect.
        stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        // Makes details for every requested id; the library returns only products that the store
        // knows.
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = HANDED.get(params.skuDetails.getSku());
        if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED), null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK), purchases));
        }
        return BillingResult.of(BillingResponseCode.OK);
    }

    /**
     * Ignores skuType, unlike the library, which returns only purchases of that type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(HANDED.values());
        main.post(() -> responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK), owned));
    }

    /**
     * No method here checks ready, whereas the library answers SERVICE_DISCONNECTED when it is not
     * connected.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = HANDED.values().removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        main.post(() -> responseListener.onConsumeResponse(
                BillingResult.of(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }
}
