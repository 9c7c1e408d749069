/*
 * Builds image URLs on a proxy domain. The source URL, percent-encoded as a whole, becomes a
 * single path segment, and the parameters become a query sorted by key. When a sign key has been
 * set, an MD5 of key, path and query is added as the last parameter. Without setSignKey, or with
 * an empty key, the URL is unsigned.
 */
package imgix;

import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds imgix URLs for a web-proxy source: the image's full URL, encoded, is the path; with a
 * sign key, "s" is the MD5 of key + path + "?" + query.
 */
public class ImgixUrlBuilder {
    public final String domain;
    public String signKey;

    public ImgixUrlBuilder(String domain) {
        this.domain = domain;
    }

    public void setSignKey(String key) {
        signKey = key;
    }

    public String createUrl(String url, Map<String, String> params) {
        String path = "/" + Uri.encode(url);
        StringBuilder query = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so the same parameters always give the same query
        // and the same signature. Example: {w=100, h=50} becomes h=50&w=100.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        if (!TextUtils.isEmpty(signKey)) {
            // The text signed is the query as it stands before s is appended. Example: key k, path
            // /x and no parameters sign just k/x.
            String signed = signKey + path + (query.length() == 0 ? "" : "?" + query);
            query.append(query.length() == 0 ? "" : "&").append("s=").append(md5(signed));
        }
        return "https://" + domain + path + (query.length() == 0 ? "" : "?" + query);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as its unsigned value in two lowercase digits, so
                // the 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure of the digest is rethrown unchecked, so callers of createUrl need not
            // declare it.
            throw new IllegalStateException(e);
        }
    }
}
