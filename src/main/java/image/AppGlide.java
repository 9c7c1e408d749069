/*
 * Glide applies this annotated module when it initialises, adding the candidate-URL loader to its
 * registry.
 */
package image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * Registers the loader that tries an image's candidate URLs in turn.
 */
@GlideModule
public class AppGlide extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // prepend puts this factory ahead of any loader already registered for turning
        // ImageUrlCandidates into an InputStream.
        registry.prepend(ImageUrlCandidates.class, InputStream.class, new ImageUrlCandidatesLoader.Factory());
    }
}
