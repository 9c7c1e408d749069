/*
 * Opens this app's store page with a VIEW intent built from its package name. When no activity can
 * take the intent, the exception is only logged and nothing else happens.
 */
package rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.api.auth.Logger;

/**
 * "Rate us": opens the app's page in the store, outside the app.
 */
public final class RateHelper {

    public static void showRating(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            Logger.error("showRating: " + e.getMessage());
        }
    }
}
