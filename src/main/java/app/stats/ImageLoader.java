/*
 * A process-wide singleton that hands a URI to Glide for loading into an ImageView.
 */
package app.stats;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads local images into views, through Glide; also the photo picker's image engine.
 */
public class ImageLoader {

    public static final class InstanceHolder {
        public static final ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void load(Context context, Uri uri, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so the load stops when
        // an activity context is destroyed.
        Glide.with(context).load(uri).into(imageView);
    }
}
