/*
 * Plugs ImageUrlCandidates into Glide as a model type. The factory wraps the loader Glide already
 * has for GlideUrl to InputStream. buildLoadData keys the load on the whole candidate list and
 * hands it a Fetcher. The Fetcher asks the wrapped loader for one URL at a time: each failure
 * advances index and calls loadData again with the next URL. The first stream that arrives, or the
 * last failure, goes to Glide's callback. The fetcher currently running is kept in current so that
 * cancel and cleanup reach it.
 */
package image;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Loads an image from the first of its candidate URLs that answers.
 */
public class ImageUrlCandidatesLoader implements ModelLoader<ImageUrlCandidates, InputStream> {
    public final ModelLoader<GlideUrl, InputStream> urlLoader;

    public ImageUrlCandidatesLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageUrlCandidates model, int width, int height, @NonNull Options options) {
        // ObjectKey relies on ImageUrlCandidates.equals and hashCode, so the cache key is the
        // whole ordered list; the same URLs in another order make a separate entry.
        return new LoadData<>(new ObjectKey(model), new Fetcher(model, width, height, options));
    }

    @Override
    public boolean handles(@NonNull ImageUrlCandidates model) {
        // An empty list is refused here, which is what lets Fetcher.loadData read index 0 without
        // a bounds check.
        return !model.urls.isEmpty();
    }

    public class Fetcher implements DataFetcher<InputStream> {
        public final ImageUrlCandidates model;
        public final int width;
        public final int height;
        public final Options options;
        /**
         * Position of the URL being tried; it only moves forward, by one per failure.
         */
        public int index;
        public DataFetcher<InputStream> current;
        /**
         * volatile so that a cancel written on one thread is seen by the callback that checks it
         * before the next try.
         */
        public volatile boolean cancelled;

        public Fetcher(ImageUrlCandidates model, int width, int height, Options options) {
            this.model = model;
            this.width = width;
            this.height = height;
            this.options = options;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            if (cancelled) {
                return;
            }
            // Builds a fresh load for the current URL alone through the wrapped loader; width,
            // height and options pass through unchanged.
            LoadData<InputStream> data = urlLoader.buildLoadData(new GlideUrl(model.urls.get(index)), width, height, options);
            current = data.fetcher;
            current.loadData(priority, new DataCallback<InputStream>() {
                @Override
                public void onDataReady(InputStream stream) {
                    callback.onDataReady(stream);
                }

                @Override
                public void onLoadFailed(@NonNull Exception e) {
                    // Example with three URLs: a failure at index 0 tries index 1, and a failure
                    // at 1 tries 2. A failure at 2 makes index 3, which is not below 3, so that
                    // last exception goes to Glide. Once cancelled, the chain stops and the
                    // failure is reported instead of retried.
                    if (++index < model.urls.size() && !cancelled) {
                        loadData(priority, callback);
                    } else {
                        callback.onLoadFailed(e);
                    }
                }
            });
        }

        @Override
        public void cleanup() {
            if (current != null) {
                // Reaches the fetcher of the URL tried last, if any was started.
                current.cleanup();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (current != null) {
                current.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    public static class Factory implements ModelLoaderFactory<ImageUrlCandidates, InputStream> {
        @NonNull
        @Override
        public ModelLoader<ImageUrlCandidates, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ImageUrlCandidatesLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
