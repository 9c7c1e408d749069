/*
 * Lays out collection items as square tiles from a list given to the constructor, each tile
 * showing an image, name, price and a status label. onCreateViewHolder stores the Context and
 * sizes every tile from the screen width before any binding. onBindViewHolder fills the tile from
 * the item and its metadata, and routes clicks through SafeClickListener to the optional listener.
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
import com.alnoren.core.model.CollectionModel;
import com.alnoren.core.model.MetadataModel;

import java.util.List;

import app.stats.AppUtils;
import app.stats.ImageUtils;
import app.stats.SafeClickListener;
import common.DensityUtil;

public class CollectionDetailAdapter extends RecyclerView.Adapter<CollectionDetailAdapter.CollectionDetailViewHolder> {
    private List<CollectionModel> items;
    private OnCollectionItemClickListener listener;
    private Context context;

    public CollectionDetailAdapter(List<CollectionModel> _items) {
        items = _items;
    }

    @Override
    public void onBindViewHolder(CollectionDetailViewHolder holder, int position) {
        CollectionModel collection = items.get(position);
        // Every item must carry non-null data, since its image and name are read from it without a
        // check.
        MetadataModel metadata = collection.data;
        ImageUtils.loadCollectionImage(context, holder.image, metadata.image);
        holder.name.setText(metadata.name);
        holder.price.setText(String.valueOf(collection.price));
        // The label appears only when the item is not available; INVISIBLE rather than GONE keeps
        // its space, so the tile's layout stays the same either way.
        holder.status.setVisibility(AppUtils.isAvailable(collection.status) ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(new SafeClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(collection);
            }
        }));
    }

    @Override
    public CollectionDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_collection_detail, parent, false);
        View root = view.findViewById(R.id.root);
        // Example: if dp2px gives 60 px for 20dp and 24 px for 8dp on a 1080 px wide screen, each
        // tile is (1080 - 120 - 48) / 2 = 456 px wide and tall. The integer division drops any odd
        // pixel.
        int padding = DensityUtil.dp2px(context, 20.0F);
        int margin = DensityUtil.dp2px(context, 8.0F);
        int screenWidth = AppUtils.getScreenSize(context).first;
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Square items, two per row
        int width = (screenWidth - padding * 2 - margin * 2) / 2;
        layoutParams.width = width;
        layoutParams.height = width;
        // Setting the params back makes the root view take the new size.
        root.setLayoutParams(layoutParams);
        return new CollectionDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class CollectionDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView status;
        private TextView price;

        public CollectionDetailViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            status = itemView.findViewById(R.id.tv_status);
            price = itemView.findViewById(R.id.tv_price);
            // This id comes from the com.github.landerix library's resources rather than the
            // app's, so the inflated layout must contain a view with that id.
            image = itemView.findViewById(com.github.landerix.R.id.image);
        }
    }

    public void setOnCollectionItemClickListener(OnCollectionItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnCollectionItemClickListener {
        void onItemClick(CollectionModel collection);
    }
}
