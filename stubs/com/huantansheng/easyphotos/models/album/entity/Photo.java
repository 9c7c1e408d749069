/* Stand-in for EasyPhotos' Photo model (the photo-picker library is not served here): a picked
 * photo's name and uri. */
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {
    public String name;
    public Uri uri;

    public Photo(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }
}
