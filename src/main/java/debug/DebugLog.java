/*
 * Writes debug lines under the DebugLog tag, and a null message prints as "null".
 */
package debug;

import android.util.Log;

public final class DebugLog {
    public static void log(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }
}
