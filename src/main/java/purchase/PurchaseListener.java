/*
 * Base class for hearing one purchase. Every hook is an empty default, so a subclass overrides
 * only the events it needs, and productId ties the listener to its product.
 */
package purchase;

import billing.PurchaseResult;

/**
 * Hears how one purchase of productId goes: started, cancelled, its pack consumed, its result.
 */
public abstract class PurchaseListener {
    public final String productId;

    public PurchaseListener(String productId) {
        this.productId = productId;
    }

    public void onStart() {
    }

    public void onCancel() {
    }

    public void onPurchaseConsumed() {
    }

    public void onResult(PurchaseResult result) {
    }
}
