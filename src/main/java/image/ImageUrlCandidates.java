/*
 * Holds the ordered URLs one image may come from. Equality, hash and text all defer to the list,
 * so two instances with equal lists in the same order are interchangeable models.
 */
package image;

import java.util.List;

/**
 * The URLs one image may be loaded from, tried in order.
 */
public class ImageUrlCandidates {
    public final List<String> urls;

    public ImageUrlCandidates(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageUrlCandidates && urls.equals(((ImageUrlCandidates) o).urls);
    }

    @Override
    public int hashCode() {
        return urls.hashCode();
    }

    @Override
    public String toString() {
        return urls.toString();
    }
}
