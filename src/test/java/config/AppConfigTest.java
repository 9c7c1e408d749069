/*
 * Tests the AppConfig singleton. The wallet it creates must stay the same across a second init,
 * and a coin balance changed on the backend must reach the main screen after refresh.
 * coinsChangedListeners must hold a screen only while that screen is resumed, and never more than
 * once.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppTests.backend;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.widget.TextView;

import app.stats.AddressUtils;

import backend.BackendServer;

import com.github.alnoren.ui.CommonWebActivity;
import com.github.alnoren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.web3j.crypto.Credentials;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final AppConfig config = AppConfig.getInstance();

    @Test
    public void theWalletIsMadeOnceAndKept() {
        String address = config.getAddress();
        assertTrue(AddressUtils.isValidAddress(address));
        // The phrase has 12 words, and the private key must derive the same address.
        assertEquals(12, config.getWords().split(" ").length);
        assertEquals(address, Credentials.create(config.getPrivateKey()).getAddress());
        config.init(RuntimeEnvironment.getApplication());
        assertEquals(address, config.getWalletAddress());
    }

    @Test
    public void aCoinChangeOnTheBackendReachesTheScreenInFront() {
        BackendServer server = backend();
        MainActivity main = startApp();
        server.app.users.get(config.getUid()).coins = 55;
        // refresh pulls the balance of 55 from the backend record, and the wait runs the looper
        // until main's coin view shows it.
        config.refresh();
        TextView coins = main.findViewById(com.art.nft.creator.R.id.coinsView).findViewById(com.art.nft.creator.R.id.coin);
        waitFor("the coins to show", () -> "55".contentEquals(coins.getText()));
    }

    @Test
    public void onlyTheResumedScreenHearsCoinChanges() {
        ActivityController<CommonWebActivity> screen = Robolectric.buildActivity(CommonWebActivity.class).setup();
        assertTrue(config.coinsChangedListeners.contains(screen.get()));
        screen.pause();
        assertFalse(config.coinsChangedListeners.contains(screen.get()));
        // Resuming twice must still leave a single entry, so a repeated resume adds no duplicate.
        screen.resume();
        screen.resume();
        assertEquals(1, config.coinsChangedListeners.stream().filter(l -> l == screen.get()).count());
    }
}
