/*
 * Shows collection categories in a RecyclerView, one row per category with cover, name, price,
 * total count, available-of-total count and a sold-out overlay. The caller supplies the list
 * through setCategories and a click callback through setOnCollectionCategoryListener. RecyclerView
 * calls onCreateViewHolder, which stores the parent's Context, before onBindViewHolder, which uses
 * that Context to load the cover. Row clicks go through SafeClickListener to the callback with the
 * category and its current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.art.nft.creator.R;
import com.alnoren.core.model.CollectionCategoryDetailModel;

import java.util.List;
import java.util.Locale;

import app.stats.AppUtils;
import app.stats.ImageUtils;
import app.stats.SafeClickListener;

public class CollectionCategoryAdapter
        extends RecyclerView.Adapter<CollectionCategoryAdapter.CategoryViewHolder> {
    private List<CollectionCategoryDetailModel> categories;
    private OnCategoryClickListener listener;
    private Context context;

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CollectionCategoryDetailModel category = categories.get(position);
        ImageUtils.loadCollectionCover(context, holder.cover, category.cover, category.cover_gif);
        holder.count.setText(String.valueOf(category.collectionTotal));
        // The %d conversions need availableTotal and collectionTotal to be integral types; with 3
        // of 10 left the text reads 3/10.
        holder.available.setText(String.format(Locale.getDefault(),
                "%d/%d",
                category.availableTotal,
                category.collectionTotal));
        holder.price.setText(String.valueOf(category.price));
        holder.name.setText(category.name);
        // Both branches set the visibility, because a recycled holder may still show the overlay
        // from an earlier sold-out category.
        if (AppUtils.isAvailable(category.status)){
            holder.soldOutLayout.setVisibility(View.GONE);
        } else {
            holder.soldOutLayout.setVisibility(View.VISIBLE);
        }
        // The listener field is read when the click happens, so a listener set after binding still
        // receives it. getAdapterPosition is also taken then, and can be RecyclerView.NO_POSITION
        // if the row is being removed.
        holder.itemView.setOnClickListener(new SafeClickListener(v -> {
            if (listener != null) {
                listener.onCategoryClick(category, holder.getAdapterPosition());
            }
        }));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which RecyclerView runs only on holders it has already
        // created.
        context = parent.getContext();
        ImageUtils.getDefaultOptions();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_collection_category_item,
                        parent,
                        false);
        return new CategoryViewHolder(view);
    }

    /**
     * The list is kept by reference and nothing is notified here, so the caller must signal the
     * change to RecyclerView for rows to redraw.
     */
    public void setCategories(List<CollectionCategoryDetailModel> _categories) {
        categories = _categories;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public void setOnCollectionCategoryListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;
        private TextView available;
        private TextView price;
        private View soldOutLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            count = itemView.findViewById(R.id.tv_count);
            available = itemView.findViewById(R.id.tv_available);
            price = itemView.findViewById(R.id.tv_price);
            soldOutLayout = itemView.findViewById(R.id.layout_sold_out);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(CollectionCategoryDetailModel category, int position);
    }
}
