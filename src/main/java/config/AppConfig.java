package config;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one configuration holder: the remote config, the coins and the wallet.
 */
public class AppConfig {

    public interface CoinsChangedListener {
        void onCoinsChanged(int coins);
    }

    public final CopyOnWriteArrayList<CoinsChangedListener> coinsChangedListeners = new CopyOnWriteArrayList<>();

    public static final class InstanceHolder {
        public static final AppConfig instance = new AppConfig();
    }

    public static AppConfig getInstance() {
        return InstanceHolder.instance;
    }

    public void addOnCoinsChangedListener(CoinsChangedListener listener) {
        if (!coinsChangedListeners.contains(listener)) {
            coinsChangedListeners.add(listener);
        }
    }

    public void removeCoinsChangedListener(CoinsChangedListener listener) {
        coinsChangedListeners.remove(listener);
    }
}
