/*
 * Wraps a click listener so that rapid repeated taps are dropped.
 */
package app.stats;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on unless it follows the last one within half a second.
 */
public class SafeClickListener implements View.OnClickListener {
    public static final long INTERVAL_MS = 500;

    public final View.OnClickListener listener;
    public long lastClick;

    public SafeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // measured gap never goes negative.
        long now = SystemClock.elapsedRealtime();
        // A lastClick of 0 means no click yet. For example, with clicks at 1000 and 1400 ms only
        // the first passes, and a click at 1500 passes again.
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return;
        }
        // Only clicks that pass reset the window, so taps every 300 ms pass every other one.
        lastClick = now;
        listener.onClick(v);
    }
}
