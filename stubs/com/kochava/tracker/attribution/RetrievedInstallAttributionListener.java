/* Stand-in for Kochava's attribution listener (see com.kochava.tracker.Tracker). */
package com.kochava.tracker.attribution;

public interface RetrievedInstallAttributionListener {
    void onRetrievedInstallAttribution(InstallAttributionApi attribution);
}
