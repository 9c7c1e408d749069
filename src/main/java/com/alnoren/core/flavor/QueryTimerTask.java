/*
 * Timer task that holds the activity and the timeout in milliseconds, and on each tick of the
 * timer thread posts a MintQueryRunnable to the activity's main thread.
 */
package com.alnoren.core.flavor;

import java.util.TimerTask;

public class QueryTimerTask extends TimerTask {
    public final AbsNftMintQueryActivity activity;
    public final int timeoutMillis;

    public QueryTimerTask(AbsNftMintQueryActivity activity, int timeoutMillis) {
        this.activity = activity;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new MintQueryRunnable(this));
    }
}
