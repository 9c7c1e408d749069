/* Stand-in for Kochava's log levels (see com.kochava.tracker.Tracker). */
package com.kochava.tracker.log;

public enum LogLevel {
    NONE, INFO
}
