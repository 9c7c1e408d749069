/*
 * Receives the photos picked with the original-quality flag, or a cancel.
 */
package callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface PhotoPickCallback {
    void onResult(ArrayList<Photo> photos, boolean isOrigin);

    void onCancel();
}
