package rating;

import android.app.Activity;

import app.stats.AppUtils;

/**
 * "Rate us": opens the app's page in the store.
 */
public final class RateHelper {

    public static void showRating(Activity activity) {
        AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }
}
