/* Stand-in for Play's review manager factory (see ReviewManager): one manager per process. */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    public static final ReviewManager INSTANCE = new ReviewManager();

    public static ReviewManager create(Context context) {
        return INSTANCE;
    }
}
