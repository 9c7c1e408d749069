/*
 * A Glide target for NftImageView that keeps the default drawable handling and also shows the
 * view's placeholder when a load fails.
 */
package app.target;

import android.graphics.drawable.Drawable;

import com.alnoren.core.view.NftImageView;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Shows a loaded NFT image, and the placeholder when it could not be loaded.
 */
public class ImageTarget extends DrawableImageViewTarget {
    public final NftImageView nftImage;

    public ImageTarget(NftImageView view) {
        super(view);
        nftImage = view;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // super first applies Glide's error drawable, if there is one, and showPlaceholder is
        // called after it.
        super.onLoadFailed(errorDrawable);
        nftImage.showPlaceholder();
    }
}
