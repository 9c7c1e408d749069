/*
 * Sends a Kochava purchase event, putting the item count into the event name alongside price,
 * order, user, currency and quantity.
 */
package app.stats;

import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventType;

public final class PurchaseTracker {

    public static void trackPurchase(String userId,int count, String orderId, double price, String currency,double quantity) {
        try {
            Event.buildWithEventType(EventType.PURCHASE)
                    .setName(String.valueOf(count))
                    .setPrice(price)
                    .setOrderId(orderId)
                    .setUserId(userId)
                    .setCurrency(currency)
                    .setQuantity(quantity)
                    .send();
        } catch (Throwable e) {
            // Throwable, not only Exception, is caught and printed, so no tracker failure reaches
            // the caller.
            e.printStackTrace();
        }
    }
}
