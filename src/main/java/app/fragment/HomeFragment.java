/*
 * The home screen. A coins view opens the in-app purchase screen when tapped, and a create button
 * opens MainActivity's photo picker. initViews wires both, and onCoinsChanged pushes new coin
 * counts into the view once it exists.
 */
package app.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.art.nft.creator.R;
import com.alnoren.core.flavor.CoinsView;
import com.github.alnoren.ui.IAPActivity;
import com.github.alnoren.ui.MainActivity;

import app.base.BaseCoinsFragment;

/**
 * The home page: the coins and the entry that creates an NFT from a photo.
 */
public class HomeFragment extends BaseCoinsFragment {
    private CoinsView coinsView;

    @Override
    public int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    public void initViews(View rootView) {
        coinsView = rootView.findViewById(R.id.coinsView);
        // Loads the current count right away, before any onCoinsChanged arrives.
        coinsView.refreshCoins();
        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAPActivity.startIap4Activity(getActivity());
            }
        });
        rootView.findViewById(R.id.bt_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Hosted in any other activity, the button does nothing.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openPhotoPicker();
                }
            }
        });
    }

    @Override
    public void onCoinsChanged(int newCoins) {
        // The null check skips updates that arrive before initViews has set the view.
        if (coinsView != null) {
            coinsView.setCoins(newCoins);
        }
    }
}
