/*
 * Reads named sections and strings of the app's remote config through AppConfig. Link sections are
 * parsed into Link objects and returned as (text, url) pairs, the mint contract comes back as a
 * MintContractModel, and the rest are plain strings.
 */
package app.stats;

import android.text.TextUtils;
import android.util.Pair;

import com.alnoren.core.model.MintContractModel;

import config.AppConfig;

/**
 * The links and contract values of the remote config.
 */
public final class LinkConfig {

    /** A {"text","url"} section as (text, url), or null when missing or without a URL. */
    public static Pair<String, String> getLink(String key) {
        Link link = AppConfig.getInstance().getSection(key, Link.class);
        // A link that has a URL but no text still gives a pair, with null as its first element.
        return link == null || TextUtils.isEmpty(link.url) ? null : new Pair<>(link.text, link.url);
    }

    /**
     * The shape that a link section is read into; only url decides whether a pair is returned.
     */
    public static class Link {
        public String text;
        public String url;
    }

    public static Pair<String, String> getTipLink() {
        return getLink("tip_link");
    }

    public static Pair<String, String> getHelpLink() {
        return getLink("help_link");
    }

    public static Pair<String, String> getTip() {
        return getLink("tip");
    }

    public static MintContractModel getMintContract() {
        return AppConfig.getInstance().getSection("mint_contract", MintContractModel.class);
    }

    /** The contract the backend mints on. */
    public static String getMintParams() {
        return AppConfig.getInstance().getString("mint_params");
    }

    public static String getPolygonContract() {
        return AppConfig.getInstance().getString("polygon_contract");
    }

    /** The base URL of the owned-NFT query. */
    public static String getOwnedNftsUrl() {
        return AppConfig.getInstance().getString("wallet_address");
    }
}
