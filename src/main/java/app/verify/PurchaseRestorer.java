package app.verify;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;

/**
 * Queries the billing client for owned in-app purchases. Each completed one goes to
 * billingManager.handlePurchase and then, with its first SKU, quantity and token, to NftApi's
 * checkIap, with the given verifier as the callback.
 */
public final class PurchaseRestorer {

    public static void queryAndRestorePurchases(final BillingManager billingManager,
        List<SkuDetails> skuDetails, final PurchaseVerifier purchaseValidator) {
        // Nothing is queried without a ready billing manager or a non-empty SKU detail list.
        if (billingManager == null) {
            return;
        }
        if (!billingManager.isReady()) {
            return;
        }
        if (skuDetails == null || skuDetails.size() <= 0) {
            return;
        }
        billingManager.getClient().queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                @Nullable List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && list != null) {
                    for (Purchase purchase : list) {
                        // Pending and any other non-purchased states are skipped.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        billingManager.handlePurchase(purchase);
                        ArrayList<String> skuList = purchase.getSkus();
                        // Only the first SKU of a purchase is used; a purchase with none is
                        // skipped after handlePurchase has already run for it.
                        String sku = skuList.size() >= 1 ? skuList.get(0) : "";
                        if (TextUtils.isEmpty(sku)) {
                            continue;
                        }
                        int quantity = purchase.getQuantity();
                        // The same verifier serves every purchase in the loop, so its product id
                        // and quantity are overwritten on each pass.
                        if (purchaseValidator != null) {
                            purchaseValidator.setProductId(sku);
                            purchaseValidator.setQuantity(quantity);
                        }
                        NftApi.getInstance()
                            .checkIap(sku, quantity, purchase.getPurchaseToken(),
                                purchaseValidator);
                    }
                }
            }
        });
    }
}
