/* Stand-in for Play Billing (see BillingClient): what to consume. */
package com.android.billingclient.api;

/**
 * Unlike Play Billing, nothing ever rejects a missing purchase token.
 */
public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
