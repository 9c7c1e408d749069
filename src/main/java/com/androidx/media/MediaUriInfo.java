/*
 * Immutable description of a media uri: its name, MIME type, size and folder.
 */
package com.androidx.media;

/**
 * What the content resolver tells of a media uri.
 */
public class MediaUriInfo {
    private final String displayName;
    private final String mimeType;
    private final long size;
    private final String path;

    public MediaUriInfo(String displayName, String mimeType, long size, String path) {
        // A null name or path becomes "", so those getters never return null, while mimeType is
        // kept as given, null included.
        this.displayName = displayName == null ? "" : displayName;
        this.mimeType = mimeType;
        this.size = size;
        this.path = path == null ? "" : path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    /** The folder the media lies in (MediaStore's relative path), "" when unknown. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "MediaUriInfo{displayName='" + displayName + "', mimeType='" + mimeType + "', size=" + size + ", path='" + path + "'}";
    }
}
