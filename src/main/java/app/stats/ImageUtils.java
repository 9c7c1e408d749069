/*
 * Turns content identifiers or URLs into image URLs that can be loaded, and loads them into views
 * with Glide. Inputs that are not network URLs are resolved against a configured public IPFS
 * gateway. When imgix settings are present, the result is rewritten into a signed imgix URL with a
 * width parameter. buildUrlCandidates instead returns an ordered list of gateway URLs for the same
 * identifier. The shared Glide options set a ten-second timeout and use one drawable as both
 * placeholder and error image.
 */
package app.stats;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnoren.core.R;
import com.alnoren.core.model.ImgixModel;

import app.api.auth.Logger;
import app.verify.UploadProvider;
import imgix.ImgixUrlBuilder;
import config.AppConfig;
import image.ImageUrlCandidates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageUtils {
    /**
     * url转GateWay地址
     */
    public static String toGatewayUrl(String url) {
        // Null and empty input both map to an empty string, which buildImgixUrl treats as nothing
        // to load.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // http and https URLs are returned unchanged.
        if (URLUtil.isNetworkUrl(url)) {
            return url;
        }
        if (url.startsWith("ipfs://")) {
            return publicGateway() + url.substring(7);
        }
        // Any other input, such as a bare identifier, is appended to the gateway base as it is.
        return publicGateway() + url;
    }

    /** The public IPFS gateway's base, a setting. */
    private static String publicGateway() {
        return AppConfig.getInstance().context.getString(R.string.public_ipfs_gateway_url);
    }

    public static String buildThumbnailUrl(String urlOrCid) {
        return buildImgixUrl(urlOrCid, 512);
    }

    public static String buildImgixUrl(String urlOrCid, int width) {
        String url = toGatewayUrl(urlOrCid);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // 走imgix
        ImgixModel imgix = AppConfig.getInstance().getImgixConfig();
        // Without a complete imgix key and domain, the gateway URL is returned unsigned and
        // without the width parameter, so the image still loads.
        if (imgix == null || TextUtils.isEmpty(imgix.key) || TextUtils.isEmpty(imgix.domain)) {
            Logger.error("imgix config is empty");
            return url;
        } else {
            ImgixUrlBuilder builder = new ImgixUrlBuilder(imgix.domain);
            builder.setSignKey(imgix.key);
            Map<String, String> params = new HashMap<>();
            // A width of zero or less leaves out the w parameter entirely.
            if (width > 0) {
                params.put("w", String.valueOf(width));
            }
            return builder.createUrl(url, params);
        }
    }

    public static String buildIpfsUrl(UploadProvider uploadProvider, String cid) {
        // Only INFURA uses the configured IPFS gateway with an /ipfs/ path; every other provider
        // falls back to the public gateway base.
        if (uploadProvider == UploadProvider.INFURA) {
            return AppConfig.getInstance().getIpfsConfig().gateway + "/ipfs/" + cid;
        } else {
            return publicGateway() + cid;
        }
    }

    public static ImageUrlCandidates buildUrlCandidates(String urlOrCid) {
        List<String> candidates = new ArrayList<>();
        // A network URL gets a single candidate. An identifier gets two: the configured gateway
        // first and the public gateway second.
        if (URLUtil.isNetworkUrl(urlOrCid)) {
            candidates.add(urlOrCid);
        } else {
            candidates.add(buildIpfsUrl(UploadProvider.INFURA, urlOrCid));
            candidates.add(buildIpfsUrl(UploadProvider.NFT_STORAGE, urlOrCid));
        }
        return new ImageUrlCandidates(candidates);
    }

    public static RequestOptions getDefaultOptions() {
        // The timeout is ten seconds in milliseconds, and the loading drawable also serves as the
        // error image.
        return new RequestOptions()
                .timeout(10 * 1000)
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading);
    }

    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        // Only an activity can be found finishing or destroyed; any other non-null context is
        // treated as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            // API >= 17 判断 activity 是否 destroyed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public static void loadCollectionCover(Context context, ImageView imageView, String cover, String coverGif) {
        // An https GIF cover takes priority, and the lowercase check accepts any casing of the
        // scheme. An http GIF, or no GIF at all, falls back to the thumbnail of cover.
        if (!TextUtils.isEmpty(coverGif) && coverGif.toLowerCase().startsWith("https://")) {
            Logger.debug("loadCollectionCover: " + coverGif);
            Glide.with(context)
                    .load(coverGif)
                    .apply(getDefaultOptions())
                    .into(imageView);
        } else {
            String url = buildThumbnailUrl(cover);
            Logger.debug("loadCollectionCover: " + url);
            Glide.with(context)
                    .load(url)
                    .apply(getDefaultOptions())
                    .into(imageView);
        }
    }

    @Deprecated
    public static void loadCollectionImage(Context context, ImageView imageView, String url) {
        url = buildThumbnailUrl(url);
        Logger.debug("loadCollectionImage: " + url);
        Glide.with(context)
                .load(url)
                .apply(getDefaultOptions())
                .into(imageView);
    }

}
