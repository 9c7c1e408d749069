/*
 * Lets a caller pick one image, or one image or video when video is enabled, through the system's
 * content chooser, and get it back as a one-element Photo list. The builder methods set flags.
 * start then adds a fresh PickFragment synchronously and has it open the chooser. The fragment
 * takes the result, removes itself, finds a display name through the content resolver and reports
 * to the callback. The fragment holds only the callback and MIME types it is handed, so both must
 * be set before pick runs.
 */
package album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.stats.ImageLoader;

import callback.PhotoPickCallback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Picks photos through the system's image picker. A headless fragment asks for the picture and
 * hands the picked one to the callback as a Photo (name and uri).
 */
public class PhotoPicker {
    /**
     * The tag under which each headless fragment is added; every start adds a new fragment under
     * the same tag.
     */
    public static final String TAG = "album.PhotoPicker";

    public final FragmentActivity activity;
    public final boolean camera;
    public final boolean useWidth;
    public final ImageLoader engine;
    public boolean editEnabled;
    public boolean gifEnabled;
    public boolean videoEnabled;

    public PhotoPicker(FragmentActivity activity, boolean camera, boolean useWidth, ImageLoader engine) {
        this.activity = activity;
        this.camera = camera;
        this.useWidth = useWidth;
        this.engine = engine;
    }

    public static PhotoPicker create(FragmentActivity activity, boolean camera, boolean useWidth, ImageLoader engine) {
        return new PhotoPicker(activity, camera, useWidth, engine);
    }

    public PhotoPicker setEditEnabled(boolean enabled) {
        editEnabled = enabled;
        return this;
    }

    public PhotoPicker setGifEnabled(boolean enabled) {
        gifEnabled = enabled;
        return this;
    }

    public PhotoPicker setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        return this;
    }

    public void start(PhotoPickCallback callback) {
        PickFragment fragment = new PickFragment();
        fragment.callback = callback;
        fragment.mimeTypes = videoEnabled ? new String[]{"image/*", "video/*"} : new String[]{"image/*"};
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.pick();
    }

    public static class PickFragment extends Fragment {
        public static final int REQUEST_PICK = 0x5051;
        public PhotoPickCallback callback;
        public String[] mimeTypes;

        public void pick() {
            // The intent's type is only the first MIME type, and EXTRA_MIME_TYPES widens the
            // choice to all of them. CATEGORY_OPENABLE limits answers to URIs that can be opened
            // as a stream.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeTypes[0]).addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment removes itself on every result, before any check, so it never lingers.
            // commitAllowingStateLoss lets the removal run even after the activity's state was
            // saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A result for another request code, or one that arrives with no callback set, is
            // dropped without any call.
            if (callback == null || requestCode != REQUEST_PICK) {
                return;
            }
            // Any result other than OK, and an answer without a data URI, counts as a cancel.
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                callback.onCancel();
                return;
            }
            Uri uri = data.getData();
            Photo photo = new Photo(displayName(uri), uri);
            ArrayList<Photo> photos = new ArrayList<>();
            photos.add(photo);
            // The list always holds exactly one photo, and the second argument is always true.
            callback.onResult(photos, true);
        }

        /**
         * Reads DISPLAY_NAME from the first row of the query. With a null cursor, no row or a
         * provider exception, it falls back to the URI's last path segment; for example,
         * ".../images/42" gives "42".
         */
        public String displayName(Uri uri) {
            try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // a provider without names
            }
            return uri.getLastPathSegment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so the callback and MIME types survive a configuration change while the
            // chooser is open.
            setRetainInstance(true);
        }
    }
}
