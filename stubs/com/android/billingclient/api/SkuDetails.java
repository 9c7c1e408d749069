/* Stand-in for Play Billing (see BillingClient): a product; the store's prices are not known here, so it carries none. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPriceCurrencyCode() {
        // Always USD here; the library returns the store's currency for the product.
        return "USD";
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + "}";
    }
}
