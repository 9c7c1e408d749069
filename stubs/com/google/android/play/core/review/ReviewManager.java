/*
 * Stand-in for Play's in-app review manager (an app-store service, not served here): the flow is
 * granted and completes at once, showing nothing; launchCount tells how often it ran.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public int launchCount;

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launchCount++;
        return Tasks.forResult(null);
    }
}
