/*
 * Carries a purchase's product id and whether it succeeded; isSuccess returns the same flag as the
 * public success field.
 */
package billing;

/** How a purchase ended: bought and verified, or not. */
public class PurchaseResult {
    public final String productId;
    public final boolean success;

    public PurchaseResult(String productId, boolean success) {
        this.productId = productId;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
