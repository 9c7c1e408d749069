/*
 * Screen showing one collection category: a header with name, counts, description and cover image,
 * plus its items in a two-column grid. launch puts the category model into the intent, and
 * initViews closes the screen when it is missing. Tapping an item either opens
 * CollectionBuyActivity or shows a sold-out dialog. While the grid scrolls, Glide requests are
 * paused and resumed. A scroll listener also toggles the iv_top view, and tapping that view
 * scrolls back to the first item and expands the app bar.
 */
package com.github.alnoren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.art.nft.creator.R;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.alnoren.core.base.BaseCoreActivity;
import com.alnoren.core.flavor.CoinsView;
import com.alnoren.core.model.CollectionCategoryDetailModel;
import com.alnoren.core.model.CollectionModel;

import app.adapter.CollectionDetailAdapter;

import java.util.Locale;

import app.dialog.NftSoldOutDialog;

import app.stats.AppUtils;

import app.stats.ImageUtils;

import common.DensityUtil;

import listener.ScrollTopListener;

import rating.RateHelper;

public class CollectionsDetailActivity extends BaseCoreActivity {

    public ImageView backButton;
    public AppBarLayout appBarLayout;
    public CoinsView coinsView;
    public ShapeableImageView avatarView;
    public TextView nameView;
    public TextView countView;
    public TextView availableView;
    public TextView descriptionView;
    public ImageView coverView;
    public RecyclerView recyclerView;

    public CollectionDetailAdapter adapter;
    /**
     * Supplies the header texts and images, the item list for the adapter, and the id passed on as
     * the collection id to the buy screen.
     */
    public CollectionCategoryDetailModel detailModel;

    public static void launch(Activity activity, CollectionCategoryDetailModel detailModel) {
        Intent intent = new Intent(activity, CollectionsDetailActivity.class);
        intent.putExtra("_data", detailModel);
        activity.startActivity(intent);
    }

    /**
     * coinsView stays null when initViews exits early for a missing model, hence the check.
     */
    @Override
    public void onCoinsChanged(int coins) {
        super.onCoinsChanged(coins);
        if (coinsView != null) {
            coinsView.setCoins(coins);
        }
    }

    @Override
    public void initViews() {

        detailModel = getIntent().getParcelableExtra("_data");

        // Nothing is bound or wired when the model is absent, so no later listener can see a null
        // detailModel.
        if (detailModel == null) {
            finish();
            return;
        }

        backButton = findViewById(R.id.back);
        coinsView = findViewById(R.id.coinsView);
        avatarView = findViewById(R.id.iv_aviator);
        nameView = findViewById(R.id.tv_name);
        countView = findViewById(R.id.tv_count);
        recyclerView = findViewById(R.id.recyclerView);
        availableView = findViewById(R.id.tv_available);
        descriptionView = findViewById(R.id.tv_desc);
        coverView = findViewById(R.id.iv_top);
        appBarLayout = findViewById(R.id.appbar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAPActivity.startIap4Activity(CollectionsDetailActivity.this);
            }
        });

        findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateHelper.showRating(CollectionsDetailActivity.this);
            }
        });

        // An available item opens the buy screen, with this category's id as the collection id. Any other
        // status shows the sold-out dialog.
        adapter = new CollectionDetailAdapter(detailModel.collection);
        adapter.setOnCollectionItemClickListener(new CollectionDetailAdapter.OnCollectionItemClickListener() {
            @Override
            public void onItemClick(CollectionModel data) {
                if (AppUtils.isAvailable(data.status)) {
                    CollectionBuyActivity.launch(CollectionsDetailActivity.this, data, detailModel.id);
                } else {
                    new NftSoldOutDialog(CollectionsDetailActivity.this).show();
                }
            }
        });
        // Gaps in pixels: 8dp beside each cell toward the other column, and 10dp above and below
        // each cell.
        int space = DensityUtil.dp2px(this, 8.0F);
        int vSpace = DensityUtil.dp2px(this, 10.0F);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // No SpanSizeLookup is set, so each item takes one span and parity gives the
                // column. Position 4 is even and sits on the left, so it gets right = space;
                // position 5 gets left = space. The space between the columns is therefore 8 + 8 =
                // 16dp, and the outer edges get none. A NO_POSITION value of -1 gives -1 % 2 ==
                // -1, which takes the right-column branch.
                int p = parent.getChildAdapterPosition(view);
                // left column keeps its gap on the right, right column on the left
                if (p % 2 == 0) {
                    outRect.left = 0;
                    outRect.right = space;
                    // Top and bottom both get vSpace, so neighbouring rows end up 20dp apart.
                    outRect.top = outRect.bottom = vSpace;
                } else {
                    outRect.left = space;
                    outRect.right = 0;
                    outRect.top = outRect.bottom = vSpace;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollTopListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Returns early so that Glide.with is never called with a destroyed activity.
                if (ImageUtils.isContextDestroyed(CollectionsDetailActivity.this)) {
                    return;
                }
                // Loads are paused during drags and flings and resumed once the list settles, so
                // images load only while the list is at rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast selects the Glide.with(Context) overload rather than the Activity
                    // one.
                    Glide.with((Context) CollectionsDetailActivity.this).resumeRequests();
                } else {
                    Glide.with((Context) CollectionsDetailActivity.this).pauseRequests();
                }
            }

            @Override
            public void onTopButtonVisibilityChanged(boolean userVisible) {
                if (coverView != null) {
                    // INVISIBLE rather than GONE keeps the view's layout space while it is hidden.
                    coverView.setVisibility(userVisible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        // Expanding the app bar along with the scroll brings the header back into view, not just
        // the first row.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                    appBarLayout.setExpanded(true, true);
                }
            }
        });

        coinsView.refreshCoins();

        descriptionView.setText(detailModel.description);
        nameView.setText(detailModel.name);
        countView.setText(String.valueOf(detailModel.collectionTotal));

        // Shows available over total, e.g. 3 available of 10 gives "3/10"; digits follow the
        // default locale.
        availableView.setText(String.format(Locale.getDefault(), "%d/%d", detailModel.availableTotal, detailModel.collectionTotal));

        // Both the static cover and the GIF cover are passed; ImageUtils decides which one is
        // displayed.
        ImageUtils.loadCollectionCover(this, avatarView, detailModel.cover, detailModel.cover_gif);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collections_detail;
    }
}
