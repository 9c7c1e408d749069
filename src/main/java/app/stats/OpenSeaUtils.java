/*
 * Builds OpenSea asset links under the matic path and converts hexadecimal token identifiers to
 * decimal text, returning empty strings on empty or unparsable input.
 */
package app.stats;

import android.text.TextUtils;

import java.math.BigInteger;

public final class OpenSeaUtils {
    /**
     * 使用NFT合约，tokenId 生成Opensea地址
     */
    public static String buildOpenSeaUrl(String contractAddress, String tokenId) {
        if (TextUtils.isEmpty(contractAddress) || TextUtils.isEmpty(tokenId)) {
            return "";
        }

        String id = "";
        try {
            if (tokenId.startsWith("0x")) {
                // The token ID is read as hex with or without the 0x prefix, so 0x1f and 1f both
                // give 31.
                id = new BigInteger(tokenId.substring(2), 16).toString(10);
            } else {
                id = new BigInteger(tokenId, 16).toString(10);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

            return "";
        }

        // The contract address is lowercased, while the token id goes in as decimal.
        return "https://opensea.io/assets/matic/" + contractAddress.toLowerCase() + "/" + id;
    }

    public static String hexToDecimal(String tokenId) {
        if (TextUtils.isEmpty(tokenId)) {
            return "";
        }
        try {
            if (tokenId.startsWith("0x")) {
                return new BigInteger(tokenId.substring(2), 16).toString(10);
            } else {
                return new BigInteger(tokenId, 16).toString(10);
            }
        } catch (NumberFormatException e) {
            // Invalid hex digits print the trace and give an empty string, as in buildOpenSeaUrl.
            e.printStackTrace();
            return "";

        }
    }
}
