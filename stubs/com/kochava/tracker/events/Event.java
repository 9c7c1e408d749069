/* Stand-in for Kochava's events (see com.kochava.tracker.Tracker): a sent event is kept in SENT. */
package com.kochava.tracker.events;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event {
    public static final List<Event> SENT = new CopyOnWriteArrayList<>();

    public final EventType type;
    public final Map<String, Object> data = new TreeMap<>();

    private Event(EventType type) {
        this.type = type;
    }

    public static Event buildWithEventType(EventType type) {
        return new Event(type);
    }

    public Event setName(String name) {
        data.put("name", name);
        return this;
    }

    public Event setPrice(double price) {
        data.put("price", price);
        return this;
    }

    public Event setOrderId(String orderId) {
        data.put("order_id", orderId);
        return this;
    }

    public Event setUserId(String userId) {
        data.put("user_id", userId);
        return this;
    }

    public Event setCurrency(String currency) {
        data.put("currency", currency);
        return this;
    }

    public Event setQuantity(double quantity) {
        data.put("quantity", quantity);
        return this;
    }

    public void send() {
        // The event is only appended to SENT, which grows for the whole process, whereas Kochava's
        // SDK queues the event for upload to its servers.
        SENT.add(this);
    }
}
