/*
 * Base fragment that inflates the layout from getLayoutId and then passes the root view to
 * initViews, so subclasses only supply a layout id and bind their views. It registers itself with
 * AppConfig as a coin listener in onResume and removes itself in onPause, so onCoinsChanged (empty
 * here) is registered only while the fragment is resumed.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import config.AppConfig;

public abstract class BaseCoinsFragment extends Fragment implements AppConfig.CoinsChangedListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public abstract int getLayoutId();

    public abstract void initViews(View rootView);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConfig.getInstance().removeCoinsChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.getInstance().addOnCoinsChangedListener(this);
    }

    @Override
    public void onCoinsChanged(int newCoins) {
    }
}
