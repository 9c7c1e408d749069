/*
 * Reads one string field from a JSON object without throwing.
 */
package app.api.auth;

import org.json.JSONObject;

public final class JsonUtils {

    /**
     * The string under key, or "" when the object is null or has no such key.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null) {
            return "";
        }
        // optString turns a value that is not a string, such as 5, into its text, "5".
        return json.optString(key, "");
    }
}
