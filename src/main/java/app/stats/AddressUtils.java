/*
 * Checks only the shape of an address string.
 */
package app.stats;

import android.text.TextUtils;

public final class AddressUtils {

    /** An Ethereum address: "0x" and 40 hex digits. */
    public static boolean isValidAddress(String address) {
        // matches needs the whole string to fit, so surrounding spaces fail; both the prefix and
        // the digits may be in either case.
        return !TextUtils.isEmpty(address) && address.matches("0[xX][0-9a-fA-F]{40}");
    }
}
