package app.verify;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import app.api.auth.Logger;
import app.stats.AppUtils;
import callback.ResponseCallback;

/**
 * Callback for purchase checks: the caller fills productId and quantity before the request, and
 * onSuccess parses the response to decide whether the purchase is valid.
 */
public abstract class PurchaseVerifier implements ResponseCallback<String> {
    public int quantity;

    /**
     * Valid only when data.status equals "valid", ignoring case; malformed JSON, a missing field
     * or null input gives false.
     */
    public final boolean isValid(String responseData) {
        boolean valid = false;
        try {
            JSONObject obj = new JSONObject(responseData);
            String status = obj.getJSONObject("data").getString("status");
            valid = "valid".equalsIgnoreCase(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    public String productId;

    /**
     * The product id and quantity are set before the response arrives.
     */
    public void onSuccess(String responseData) {
        if (!isValid(responseData)) {
            Logger.error("Invalid purchase: " + productId);
            return;
        }

        // Off the main thread a line is only added to the Crashlytics log, and the method carries
        // on.
        if (!AppUtils.isMainThread()) {
            FirebaseCrashlytics.getInstance().log("iab verify onResponseSuccess is not main thread.");
        }
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
