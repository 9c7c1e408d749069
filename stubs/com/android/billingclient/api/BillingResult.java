/* Stand-in for Play Billing (see BillingClient): a response code. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    /**
     * Only a response code is kept; the library's BillingResult also carries a debug message.
     */
    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static BillingResult of(int responseCode) {
        return new BillingResult(responseCode);
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
