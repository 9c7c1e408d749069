/*
 * Shows NFTs in a RecyclerView with name, chain, a fixed chain icon and the token image. An item
 * counts as loaded only when its transaction status is success, ignoring case. Loaded items fetch
 * their image through Glide from a set of URL candidates into an ImageTarget; the others show a
 * placeholder and answer clicks with a minting toast. onCreateViewHolder stores the Context and
 * Glide options that binding reuses, and clicks on loaded items go to the optional listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.art.nft.creator.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnoren.core.model.MetadataModel;
import com.alnoren.core.model.NftDetailModel;
import com.alnoren.core.model.NftTransactionModel;
import com.alnoren.core.view.NftImageView;

import java.util.List;

import image.ImageUrlCandidates;
import app.stats.ImageUtils;
import app.stats.SafeClickListener;
import app.target.ImageTarget;
import common.ToastUtil;

public class NftAdapter extends RecyclerView.Adapter<NftAdapter.NftViewHolder> {
    private List<NftDetailModel> items;
    private OnNftClickListener listener;
    private Context context;
    private RequestOptions requestOptions;

    @Override
    public void onBindViewHolder(NftViewHolder holder, int position) {
        NftDetailModel nft = items.get(position);
        MetadataModel metadata = nft.metadata;
        // Null metadata leaves the name empty, and the image then becomes an empty string, which
        // is only used if the item is loaded.
        holder.name.setText(metadata == null ? "" : metadata.name);
        holder.icon.setImageResource(R.drawable.ic_polygon);
        String image = metadata == null || metadata.image == null ? "" : metadata.image;
        final NftTransactionModel transaction = nft.transaction;
        // Final so the click lambda can capture it; this one flag decides both the image path and
        // what a click does.
        final boolean loaded = transaction != null && "success".equalsIgnoreCase(transaction.status);
        // Set on every bind, loaded or not, so a recycled view never keeps the previous token id.
        holder.nftImage.setTokenId(nft.tokenid);
        if (loaded) {
            if (image.startsWith("ipfs://")) {
                image = image.substring(7);
            }
            ImageUrlCandidates urlCandidates = ImageUtils.buildUrlCandidates(image);
            ImageTarget target = new ImageTarget(holder.nftImage);
            // Glide takes the candidates object as its model, and on failure shows the white
            // drawable from requestOptions.
            Glide.with(context).load(urlCandidates).apply(requestOptions).into(target);
        } else {
            // Recycled holders would otherwise keep the previous item's image, or get it from its
            // pending load.
            Glide.with(context).clear(holder.nftImage);
            holder.nftImage.showPlaceholder();
        }
        // Without a transaction, the chain label falls back to Polygon, matching the fixed icon.
        holder.chain.setText(transaction == null ? "Polygon" : transaction.chainName);
        holder.itemView.setOnClickListener(new SafeClickListener(v -> {
            if (loaded) {
                if (listener != null) {
                    listener.onNftClick(nft, holder.getAdapterPosition());
                }
            } else {
                ToastUtil.show(context, context.getString(R.string.desc_nft_is_minting));
            }
        }));
    }

    @Override
    public NftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_main_nft, parent, false);
        // Rebuilt each time a holder is created; binding uses whichever copy was made last, which
        // only sets a white error drawable.
        requestOptions = new RequestOptions().error(new ColorDrawable(Color.WHITE));
        return new NftViewHolder(view);
    }

    public void setItems(List<NftDetailModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnNftAdapterListener(OnNftClickListener listener) {
        this.listener = listener;
    }

    public class NftViewHolder extends RecyclerView.ViewHolder {
        private NftImageView nftImage;
        private ImageView icon;
        private TextView name;
        private TextView chain;

        public NftViewHolder(View itemView) {
            super(itemView);
            nftImage = itemView.findViewById(R.id.nft_image);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            chain = itemView.findViewById(R.id.tv_chain);
        }
    }

    public interface OnNftClickListener {
        void onNftClick(NftDetailModel nft, int position);
    }
}
