/*
 * Shows the coins view and a pull-to-refresh list of collection categories fetched from the
 * backend. initViews builds the list, sends a tap on a category to CollectionsDetailActivity and
 * loads the list once; after that, each swipe reloads it. refreshList asks NftApi for the JSON and
 * parses it with Gson into a BaseModel that wraps a list of categories. It then hands the list to
 * the adapter, and the spinner stops on success and on failure alike. onCoinsChanged keeps the
 * coins view current.
 */
package app.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.art.nft.creator.R;
import com.alnoren.core.flavor.CoinsView;
import com.alnoren.core.model.BaseModel;
import com.alnoren.core.model.CollectionCategoryDetailModel;
import com.github.alnoren.ui.CollectionsDetailActivity;
import com.github.alnoren.ui.IAPActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.adapter.CollectionCategoryAdapter;
import app.api.auth.Logger;
import app.base.BaseCoinsFragment;
import app.verify.NftApi;

import callback.ResponseCallback;

/**
 * The collections page: the categories of the backend's collections; one opens its detail.
 */
public class NftFragment extends BaseCoinsFragment {
    private CoinsView coinsView;
    private SwipeRefreshLayout refreshLayout;
    private CollectionCategoryAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frag_nft;
    }

    @Override
    public void initViews(View rootView) {
        coinsView = rootView.findViewById(R.id.coinsView);
        coinsView.refreshCoins();
        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAPActivity.startIap4Activity(getActivity());
            }
        });
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; rows appear only once the first refresh answers.
        adapter = new CollectionCategoryAdapter();
        adapter.setOnCollectionCategoryListener(new CollectionCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(CollectionCategoryDetailModel category, int position) {
                CollectionsDetailActivity.launch(getActivity(), category);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // This first load shows the list without a swipe, and it does not turn the spinner on.
        refreshList();
    }

    /** Reloads the categories. */
    public void refreshList() {
        // Every call sends a new request, even while an earlier one is still open.
        NftApi.getInstance().listCollections(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The spinner stops before parsing, so a parse failure still ends it.
                refreshLayout.setRefreshing(false);
                try {
                    // The TypeToken keeps the full generic type, so Gson builds
                    // CollectionCategoryDetailModel objects instead of plain maps.
                    BaseModel<List<CollectionCategoryDetailModel>> model = new Gson().fromJson(json,
                            new TypeToken<BaseModel<List<CollectionCategoryDetailModel>>>() { }.getType());
                    // An empty answer parses to null. The exception that follows, like one from
                    // malformed JSON, is only logged, and the adapter keeps its old data.
                    adapter.setCategories(model.data);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.error("listCollections: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                refreshLayout.setRefreshing(false);
                // A failure is only logged, and the list keeps whatever it showed before.
                Logger.error("listCollections: " + error);
            }
        });
    }

    @Override
    public void onCoinsChanged(int newCoins) {
        if (coinsView != null) {
            coinsView.setCoins(newCoins);
        }
    }
}
