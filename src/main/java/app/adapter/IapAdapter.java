/*
 * Lists coin packs for in-app purchase, each with coin count, dollar price, a promo or normal
 * background and a discount badge. The discount compares each pack's price per coin with coinRate,
 * which setCoinRate can change. Because the rate is read during binding, rows drawn before a
 * change keep the old badge until they are rebound. Clicks reach the listener with the view, the
 * pack and its current position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.art.nft.creator.R;
import com.alnoren.core.model.IapModel;

import java.util.List;
import java.util.Locale;

import app.stats.SafeClickListener;

public class IapAdapter extends RecyclerView.Adapter<IapAdapter.IapViewHolder> {
    private List<IapModel> items;
    private OnIapClickListener listener;
    private double coinRate = 2.495;

    @Override
    public void onBindViewHolder(IapViewHolder holder, int position) {
        IapModel iap = items.get(position);
        // Both backgrounds are set explicitly so a recycled holder never keeps the promo look from
        // an earlier pack.
        if (iap.promo) {
            holder.container.setBackgroundResource(R.drawable.bg_iap_item_promot);
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_iap_item_normal);
        }
        int discount = calculateDiscount(iap);
        // No saving, or a pack dearer than the rate, hides the badge. Its text is also cleared so a
        // recycled holder shows no old value.
        if (discount <= 0) {
            holder.sale.setVisibility(View.INVISIBLE);
            holder.sale.setText("");
        } else {
            holder.sale.setVisibility(View.VISIBLE);
            holder.sale.setText(String.format(Locale.getDefault(), "%d%% OFF", discount));
        }
        holder.coins.setText(String.valueOf(iap.coins));
        // String.valueOf prints the price as it is, with no rounding or locale number formatting.
        holder.price.setText(String.format(Locale.getDefault(), "$ %s", String.valueOf(iap.price)));
        holder.itemView.setOnClickListener(new SafeClickListener(v -> {
            if (listener != null) {
                listener.onIapClick(v, iap, holder.getAdapterPosition());
            }
        }));
    }

    @Override
    public IapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_iap_item_new, parent, false);
        return new IapViewHolder(view);
    }

    // Percentage saved compared with the base price per coin
    private int calculateDiscount(IapModel iap) {
        // Example with coinRate 2.5: a pack of 5 coins priced 10 gives 10 / 5 / 2.5 * 100 = 80, so
        // the discount is 20. The cast truncates, so 80.9 would also give 20 rather than round.
        double percentOfRate = iap.price / iap.coins / coinRate * 100;
        return 100 - (int) percentOfRate;
    }

    /**
     * Only rows bound after this call use the new rate; nothing is redrawn here.
     */
    public void setCoinRate(double _coinRate) {
        coinRate = _coinRate;
    }

    /**
     * The list is kept by reference without notifying RecyclerView; the caller must do that for
     * rows to update.
     */
    public void setItems(List<IapModel> iapList) {
        items = iapList;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnIapAdapterClickListener(OnIapClickListener listener) {
        this.listener = listener;
    }

    public class IapViewHolder extends RecyclerView.ViewHolder {
        private TextView sale;
        private RelativeLayout container;
        private TextView coins;
        private TextView price;

        public IapViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            coins = itemView.findViewById(R.id.tv_coins);
            sale = itemView.findViewById(R.id.tv_sale);
            price = itemView.findViewById(R.id.tv_price);
        }
    }

    public interface OnIapClickListener {
        void onIapClick(View v, IapModel iap, int pos);
    }
}
