/* Stand-in for Kochava's event types (see com.kochava.tracker.Tracker). */
package com.kochava.tracker.events;

public enum EventType {
    PURCHASE
}
