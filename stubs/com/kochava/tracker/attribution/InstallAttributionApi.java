/* Stand-in for Kochava's install attribution result (see com.kochava.tracker.Tracker). */
package com.kochava.tracker.attribution;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallAttributionApi {
    public boolean retrieved;

    public boolean isRetrieved() {
        return retrieved;
    }

    /** An organic install: {"attribution":"false"}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("attribution", "false");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
