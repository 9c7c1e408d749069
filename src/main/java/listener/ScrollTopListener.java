/*
 * Watches a LinearLayoutManager list and reports whether its first visible item lies past position
 * 0. The subclass is called only when that answer flips. topButtonVisible keeps the last answer
 * between scroll events.
 */
package listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells when a list has scrolled away from its top (the "back to top" control shows) and when it
 * is back at the first item.
 */
public abstract class ScrollTopListener extends RecyclerView.OnScrollListener {
    public boolean topButtonVisible;

    public abstract void onTopButtonVisibilityChanged(boolean userVisible);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        // For an empty list findFirstVisibleItemPosition gives NO_POSITION (-1), which counts as
        // being at the top, like 0.
        boolean visible = ((LinearLayoutManager) manager).findFirstVisibleItemPosition() > 0;
        if (visible != topButtonVisible) {
            topButtonVisible = visible;
            onTopButtonVisibilityChanged(visible);
        }
    }
}
