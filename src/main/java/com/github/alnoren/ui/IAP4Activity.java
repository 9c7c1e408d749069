/*
 * Screen listing coin packages that starts a billing purchase when one is tapped. initViews shows
 * the cached coin count and builds the adapter from AppConfig's package list. That list has its
 * last promoted package moved to the front and a coin rate taken from the first package. A tap
 * checks that PurchaseHelper is ready, then starts the purchase with a PurchaseListener. The
 * listener's callbacks show and dismiss the progress dialog and show a result dialog. After
 * consumption it fetches the coin count again to update the label.
 */
package com.github.alnoren.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.art.nft.creator.R;
import com.alnoren.core.base.BaseCoreActivity;
import com.alnoren.core.model.IapModel;

import app.api.auth.Logger;

import billing.PurchaseHelper;
import billing.PurchaseResult;

import app.adapter.IapAdapter;

import java.util.List;
import java.util.Locale;

import app.dialog.IabResultDialog;

import common.DensityUtil;

import common.ToastUtil;

import purchase.PurchaseListener;

import config.AppConfig;

public class IAP4Activity extends BaseCoreActivity {

    public RecyclerView recyclerView;
    public TextView coinsText;
    public ImageView backButton;

    public IapAdapter iapAdapter;
    public PurchaseHelper purchaseHelper;

    /**
     * Formats the gems string, a colon and the count, e.g. 120 coins gives the gems text followed
     * by " : 120".
     */
    public final String formatGemsLabel(int coins) {
        return String.format(Locale.getDefault(), "%s : %d", getString(R.string.gems), coins);
    }

    /**
     * Posts to the UI thread because it is called from a purchase callback. It skips the dialog
     * when the activity is already finishing, so no dialog opens for a closing screen.
     */
    public final void showPurchaseDialog(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                IabResultDialog dialog = new IabResultDialog(IAP4Activity.this, success);
                dialog.show();
            }
        });

    }

    @Override
    public void initViews() {
        purchaseHelper = PurchaseHelper.getInstance();
        coinsText = findViewById(R.id.tv_coins);
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts from the cached count; only a consumed purchase triggers a fresh fetch below.
        coinsText.setText(formatGemsLabel(AppConfig.getInstance().getCachedCoins()));
        iapAdapter = new IapAdapter();
        iapAdapter.setOnIapAdapterClickListener(new IapAdapter.OnIapClickListener() {
            @Override
            public void onIapClick(View view, final IapModel iapModel, int pos) {

                // Checked before a listener is even built, so a tap while billing is not ready
                // only shows the toast.
                if (!purchaseHelper.isReady()) {
                    ToastUtil.show(IAP4Activity.this, "GooglePlay services is temporarily unavailable, please try again later");
                    return;
                }

                String productId = iapModel.product_id;

                PurchaseListener listener = new PurchaseListener(productId) {

                    @Override
                    public void onPurchaseConsumed() {
                        // On failure the label keeps its previous value, since onFailure does
                        // nothing.
                        AppConfig.getInstance().getCoins(new AppConfig.CoinsListener() {
                            @Override
                            public void onSuccess(int cachedCoins) {
                                if (coinsText != null) {
                                    coinsText.setText(formatGemsLabel(cachedCoins));
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }

                    @Override
                    public void onResult(PurchaseResult result) {
                        super.onResult(result);
                        // The base handling runs first, then the progress dialog closes, and only
                        // then does the result dialog appear.
                        dismissDialogOnUiThread();
                        showPurchaseDialog(result.isSuccess());
                    }

                    @Override
                    public void onCancel() {
                        // A cancel only closes the progress dialog; no result dialog is shown.
                        super.onCancel();
                        dismissDialogOnUiThread();
                    }

                    @Override
                    public void onStart() {
                        showDialogOnUiThread();
                    }
                };

                // A false return gets the same toast as the readiness check above.
                boolean success = purchaseHelper.purchase(IAP4Activity.this, productId, listener);
                if (!success) {
                    ToastUtil.show(IAP4Activity.this, "GooglePlay services is temporarily unavailable, please try again later");
                }
            }
        });

        List<IapModel> iapList = AppConfig.getInstance().getIapList();
        // A null or empty list leaves the adapter with no items and no coin rate set.
        if (iapList != null && iapList.size() > 0) {
            IapModel first = iapList.get(0);
            // The rate is taken from the first entry before the promoted entry is moved, so the
            // reordering below does not change it.
            double coinRate = first.price / first.coins;

            int promoIndex = -1;
            // The loop does not stop at the first match, e.g. promo flags at 1 and 3 leave
            // promoIndex at 3.
            for (int i = 0; i < iapList.size(); i++) {
                if (iapList.get(i).promo) {
                    promoIndex = i;
                }
            }

            // the last promoted offer is shown first
            if (promoIndex >= 0) {
                // Removing and then inserting at 0 moves the entry without losing any, e.g.
                // [A,B,C,D] with D promoted becomes [D,A,B,C]. The list from getIapList is
                // reordered in place.
                IapModel iapModel = iapList.remove(promoIndex);
                iapList.add(0, iapModel);
            }
            Logger.log("iapList: " + iapList.size());

            iapAdapter.setCoinRate(coinRate);
            iapAdapter.setItems(iapList);
        }

        // With a 2dp unit, the first row gets 12dp above and below and every other row 2dp. That
        // puts 14dp between rows 0 and 1 and 4dp between later rows.
        int spacing = DensityUtil.dp2px(this, 2.0F);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int p = parent.getChildAdapterPosition(view);
                if (p == 0) {
                    outRect.top = spacing * 6;
                    outRect.bottom = spacing * 6;
                } else {
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                }
            }
        });
        recyclerView.setAdapter(iapAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_iap_new;
    }
}
