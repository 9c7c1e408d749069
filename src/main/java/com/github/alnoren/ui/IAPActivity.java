/*
 * Runs the coin-pack store screen. It loads the pack list from AppConfig, reorders it and binds it
 * to a RecyclerView, then connects BillingManager. Once setup succeeds it queries SKU details for
 * every pack and passes the result to PurchaseRestorer. A tap on a pack stores currentIapModel and
 * launches the billing flow for the matching SkuDetails. onPurchasesUpdated then matches purchased
 * items against that model's product_id and hands them to handlePurchase, which sends the token to
 * the server through NftApi.checkIap and, when the server reports it valid, tracks the purchase,
 * refreshes the coin label and shows a result dialog. iapModels, skuDetailsList and
 * currentIapModel are shared by these callbacks, so a purchase can only be matched after a tap has
 * set currentIapModel.
 */
package com.github.alnoren.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.art.nft.creator.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoren.core.base.BaseCoreActivity;
import com.alnoren.core.model.IapModel;

import app.adapter.IapAdapter;
import billing.BillingManager;
import config.AppConfig;
import app.dialog.IabResultDialog;
import common.DensityUtil;
import common.ToastUtil;
import app.api.auth.Logger;
import callback.ResponseCallback;
import app.stats.AppUtils;
import app.stats.PurchaseTracker;
import app.verify.NftApi;
import app.verify.PurchaseRestorer;
import app.verify.PurchaseVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class IAPActivity extends BaseCoreActivity {

    public TextView tvCoins;
    public ImageView backButton;
    public RecyclerView recyclerView;
    public IapAdapter iapAdapter;
    public BillingManager billingManager;
    public List<SkuDetails> skuDetailsList;
    public List<IapModel> iapModels;
    public IapModel currentIapModel;

    /**
     * Starts IAP4Activity, a different screen from this one, for a result with request code 1001.
     * Any exception from starting it is printed and otherwise swallowed, so the caller gets no
     * signal that nothing opened.
     */
    public static void startIap4Activity(Activity activity) {
        try {
            Intent intent = new Intent(activity, IAP4Activity.class);
            activity.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the default locale, so digits follow the device settings; for example 120 becomes "Gems
     * : 120".
     */
    public final String formatCoins(int coins) {
        return String.format(Locale.getDefault(), "Gems : %d", coins);
    }

    /**
     * Case-insensitive linear search where the first match wins. It returns null for an empty or
     * null id, a null or empty iapModels, or no match.
     */
    @Nullable
    public final IapModel findIapModelByProductId(String productId) {
        if (!TextUtils.isEmpty(productId)
                && iapModels != null
                && iapModels.size() > 0) {
            for (IapModel iapModel : iapModels) {
                if (iapModel.product_id.equalsIgnoreCase(productId)) {
                    return iapModel;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup over skuDetailsList. The comparison is called on the requested id, so a
     * SkuDetails whose getSku() is null simply does not match.
     */
    @Nullable
    public final SkuDetails findSkuDetailsByProductId(String productId) {
        if (!TextUtils.isEmpty(productId)
                && skuDetailsList != null
                && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (productId.equalsIgnoreCase(skuDetails.getSku())) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    //推单是否验证成功
    public boolean isPurchaseValid(final String response) {
        // Expects a body shaped like {"data":{"status":"valid"}}, with the status compared
        // case-insensitively. Any parse failure, including a missing data object or status key, is
        // caught and yields false, so the purchase is treated as unverified.
        try {
            JSONObject object = new JSONObject(response);
            return "valid".equalsIgnoreCase(object.getJSONObject("data").getString("status"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Does nothing until iapModels is non-empty and billingManager exists. The SKU list is built
     * from each pack's product_id in list order, and the answer arrives asynchronously in the
     * listener below.
     */
    public final void querySkuDetails() {
        if (iapModels != null && iapModels.size() > 0 && billingManager != null) {
            //请求所有的 sku 信息
            ArrayList<String> skuList = new ArrayList<>();
            for (IapModel iapModel : iapModels) {
                skuList.add(iapModel.product_id);
                Logger.debug("iap id: " + iapModel.product_id);
            }

            billingManager.querySkuDetails(skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                              List<SkuDetails> skuDetailsList
                ) {
                    Logger.debug("querySubDetails: " + billingResult.toString());
                    // Overwritten whatever came back, so a null or empty answer wipes details from
                    // an earlier successful query. onIapClick treats that state as unavailable and
                    // queries again.
                    IAPActivity.this.skuDetailsList = skuDetailsList;
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        Logger.debug("querySubDetails :" + skuDetailsList.size());

                        /**
                         * 校验未正常上传服务器的 IAP
                         */
                        PurchaseRestorer.queryAndRestorePurchases(billingManager, skuDetailsList, new PurchaseVerifier() {
                            @Override
                            public void onSuccess(String response) {
                                // Tracks a restored purchase the same way handlePurchase tracks a
                                // new one, then refreshes the coin label. A missing pack model
                                // reports 0 coins and 0 price, and missing SKU details report an
                                // empty currency code.
                                super.onSuccess(response);
                                SkuDetails skuDetails = findSkuDetailsByProductId(productId);
                                IapModel iapModel = findIapModelByProductId(productId);
                                PurchaseTracker.trackPurchase(AppConfig.getInstance().getUid(),
                                        iapModel == null ? 0 : iapModel.coins,
                                        productId,
                                        iapModel == null ? 0 : iapModel.price,
                                        skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                                        quantity);
                                refreshCoins();
                            }

                            // A failed restore is ignored here: no message, no retry.
                            @Override
                            public void onFailure(String error) {

                            }
                        });

                    } else {
                        // Reached when the query returned no SKUs, including when none of the
                        // configured product ids are known to the store.
                        ToastUtil.show(IAPActivity.this, "GooglePlay services is temporarily unavailable, please try again later");
                    }
                }
            });
        }
    }

    /**
     * Coins are fetched asynchronously from AppConfig. The label is updated only if tvCoins has
     * been bound, and a failure leaves the label showing its previous value.
     */
    public final void refreshCoins() {
        AppConfig.getInstance().getCoins(new AppConfig.CoinsListener() {
            @Override
            public void onSuccess(int coins) {
                if (tvCoins != null) {
                    tvCoins.setText(formatCoins(coins));
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Shows a progress dialog, then sends product id, quantity and purchase token to the server.
     * quantity is read once up front so the callback reports the same value that was sent.
     */
    public final void handlePurchase(Purchase purchase, final String productId) {
        showDialogOnUiThread();
        final int quantity = purchase.getQuantity();
        NftApi.getInstance().checkIap(productId, quantity, purchase.getPurchaseToken(), new ResponseCallback<String>() {
            @Override
            public void onFailure(String error) {
                // A transport or server failure always closes the progress dialog and shows the
                // failure variant of the result dialog.
                IAPActivity.this.dismissDialogOnUiThread();
                showResultDialog(false);
            }

            @Override
            public void onSuccess(final String response) {

                IAPActivity.this.dismissDialogOnUiThread();
                // A response that parses but is not "valid" closes the progress dialog and is only
                // logged. No result dialog appears and coins are not refreshed.
                if (!isPurchaseValid(response)) {
                    Logger.error("Invalid purchase: " + response);
                    return;
                }

                // This only records an off-main-thread callback in Crashlytics. The work below
                // still runs on the delivering thread, while showResultDialog posts itself to the
                // UI thread.
                if (!AppUtils.isMainThread()) {
                    FirebaseCrashlytics.getInstance().log("iab verify onResponseSuccess is not main thread.");
                }


                // Tracks the purchase with pack coins, price and the SKU currency. For example, a
                // 500-coin pack priced 4.99 in USD bought once is reported as 500, productId,
                // 4.99, "USD", 1. Missing lookups fall back to 0 or "".
                SkuDetails skuDetails = findSkuDetailsByProductId(productId);
                IapModel iapModel = findIapModelByProductId(productId);
                PurchaseTracker.trackPurchase(AppConfig.getInstance().getUid(),
                        iapModel == null ? 0 : iapModel.coins,
                        productId,
                        iapModel == null ? 0 : iapModel.price,
                        skuDetails == null ? "" : skuDetails.getPriceCurrencyCode(),
                        quantity);

                //刷新 coins
                refreshCoins();

                showResultDialog(true);
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from any callback. It skips the dialog once the
     * activity is finishing, so no dialog is attached to a closing window.
     */
    public final void showResultDialog(final boolean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                new IabResultDialog(IAPActivity.this, result).show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_iap_new;
    }

    @Override
    public void initViews() {
        tvCoins = findViewById(R.id.tv_coins);
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Shows the cached coin count immediately. refreshCoins replaces it later with the fetched
        // value.
        tvCoins.setText(formatCoins(AppConfig.getInstance().getCoinCount()));

        iapAdapter = new IapAdapter();
        iapAdapter.setOnIapAdapterClickListener(new IapAdapter.OnIapClickListener() {
            @Override
            public void onIapClick(
                    View view,
                    IapModel iapModel,
                    int position
            ) {
                // Taps are silently ignored while billing is not connected. With no SKU details
                // yet, the user is told and a new query starts instead of a purchase.
                // currentIapModel is set before launching so onPurchasesUpdated can match the
                // result. If no SKU matches the pack, the model is still recorded but no flow
                // starts.
                if (billingManager != null
                        && billingManager.isReady()) {
                    if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                        ToastUtil.show(IAPActivity.this, "GooglePlay services is temporarily unavailable, please try again later");
                        querySkuDetails();
                        return;
                    }

                    currentIapModel = iapModel;
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (iapModel.product_id.equalsIgnoreCase(skuDetails.getSku())) {
                            Logger.debug("currentSkuDetails: " + skuDetails.toString());
                            billingManager.launchBillingFlow(IAPActivity.this, skuDetails);
                            return;
                        }
                    }
                }
            }
        });

        //匹配 iap 信息
        iapModels = AppConfig.getInstance().getIapList();
        if (iapModels != null && iapModels.size() > 0) {
            // The per-coin rate comes from the first pack in config order, before the promo move
            // below. The adapter's rate therefore stays tied to that pack even if a different pack
            // ends up on top.
            IapModel baseIapModel = iapModels.get(0);//以第一个 iap 作为基准价格
            double basePricePerCoin = baseIapModel.price / baseIapModel.coins;//计算基准金币的价格

            // The loop keeps the last promo index, and only that pack moves to the front, in place
            // in iapModels. For example, packs [A, B*, C, D*] with promos starred become [D, A, B,
            // C].
            int moveToFirst = -1;
            for (int i = 0; i < iapModels.size(); i++) {
                IapModel iapModel = iapModels.get(i);
                if (iapModel.promo) {
                    //当含有优惠信息时
                    moveToFirst = i;
                }
            }
            if (moveToFirst >= 0) {
                IapModel remove = iapModels.remove(moveToFirst);
                iapModels.add(0, remove);
            }

            Logger.debug("iapList: " + iapModels.size());
            iapAdapter.setCoinRate(basePricePerCoin);
            iapAdapter.setItems(iapModels);
        }

        // Spacing is 12dp above and below the first row and 2dp for every other row, which
        // separates the top pack visually.
        int dp2 = DensityUtil.dp2px(this, 2.0F);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);


                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view being
                // removed, which falls into the normal 2dp spacing.
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition == 0) {
                    outRect.top = dp2 * 6;
                    outRect.bottom = dp2 * 6;
                } else {
                    outRect.top = dp2;
                    outRect.bottom = dp2;
                }
            }
        });
        recyclerView.setAdapter(iapAdapter);

        Logger.debug("start billing...");
        //连接结算服务
        billingManager = new BillingManager(this, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                          List<Purchase> purchases
            ) {
                // Collects the billing result and every purchase into one string, so each update
                // is visible both in Crashlytics and in the debug log.
                int responseCode = billingResult.getResponseCode();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onPurchasesUpdated: ");
                stringBuilder.append("BillingResult = ");
                stringBuilder.append(billingResult.toString());
                if (null != purchases) {
                    for (Purchase purchase : purchases) {
                        stringBuilder.append(purchase.toString());
                    }
                }
                FirebaseCrashlytics.getInstance().log(stringBuilder.toString());
                Logger.debug("onPurchasesUpdated: "+stringBuilder.toString());
                // Every code other than OK, USER_CANCELED and SERVICE_TIMEOUT gets the generic
                // error toast.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK result with no purchase list, or with no pack tapped in this activity
                    // instance, is only logged. Nothing is verified and the user sees no message.
                    if (purchases == null) {
                        FirebaseCrashlytics.getInstance().log("iab: Purchase result is empty");
                        Logger.warn("Purchase result is empty");
                        return;
                    }

                    if (currentIapModel == null) {
                        FirebaseCrashlytics.getInstance().log("iab: currentIapModel is empty");
                        return;
                    }

                    // Every purchase in the update is matched against the single product id of the
                    // last tapped pack. Purchases for other products are not handled here.
                    String productId = currentIapModel.product_id;

                    for (Purchase purchase : purchases) {
                        // Only PURCHASED goes on to verification; purchases in any other state are
                        // skipped without a message.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            //查找有无 product_id 相同的
                            ArrayList<String> skuList = purchase.getSkus();
                            // Within a purchase, the loop stops at the first matching SKU so the
                            // same purchase is not sent twice. The purchase goes to
                            // billingManager.handlePurchase first, then to server verification.
                            for (int i = 0; i < skuList.size(); i++) {
                                String skuId = skuList.get(i);
                                if (productId.equalsIgnoreCase(skuId)) {
                                    //发到服务器验证
                                    billingManager.handlePurchase(purchase);
                                    handlePurchase(purchase, productId);
                                    break;
                                }
                            }
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Toast.makeText(IAPActivity.this, R.string.msg_payment_cancel, Toast.LENGTH_SHORT).show();
                } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                    Toast.makeText(IAPActivity.this, R.string.msg_payment_timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IAPActivity.this, getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // SKU details are queried only after a successful setup. A disconnect is only logged, and
        // skuDetailsList keeps whatever it last held.
        billingManager.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.debug("onBillingSetupFinished: " + billingResult.toString());
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.debug("onBillingServiceDisconnected");
            }
        });
    }
}
