package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.AppTests.backend;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.widget.EditText;
import android.widget.TextView;

import app.stats.AddressUtils;
import app.stats.LinkConfig;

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

import text.LengthLimitWatcher;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final AppConfig config = AppConfig.getInstance();

    @Test
    public void theWalletIsMadeOnceAndKept() {
        String address = config.getAddress();
        assertTrue(AddressUtils.isValidAddress(address));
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
        config.refresh();
        TextView coins = main.findViewById(com.art.nft.creator.R.id.coinsView).findViewById(com.art.nft.creator.R.id.coin);
        waitFor("the coins to show", () -> "55".contentEquals(coins.getText()));
    }

    @Test
    public void sectionsParseAndAMissingOneIsNull() {
        config.setConfig(backend().app.config.toString());
        assertEquals(2, config.getIapList().size());
        assertEquals(BackendServer.BASE + "/infura", config.getInfuraConfig().endpoint);
        assertEquals(BackendServer.BASE, config.getIpfsConfig().gateway);
        assertEquals(10, LinkConfig.getMintContract().coins_per_mint);
        assertEquals("Help", LinkConfig.getHelpLink().first);
        assertNull(config.getImgixConfig());

        config.setConfig("{\"base_url\":\"x\"}");
        assertNull(config.getIapList());
        assertNull(config.getInfuraConfig());
        assertNull(LinkConfig.getMintContract());
        assertNull(LinkConfig.getTipLink());
        assertEquals("", LinkConfig.getWalletAddress());
        config.setConfig("not json");
        assertEquals("", config.getBaseUrl());
    }

    @Test
    public void enoughCoinsIncludesTheExactPrice() {
        config.setCoins(10);
        assertTrue(config.hasEnoughCoins(10));
        assertFalse(config.hasEnoughCoins(11));
    }

    @Test
    public void onlyTheResumedScreenHearsCoinChanges() {
        ActivityController<CommonWebActivity> screen = Robolectric.buildActivity(CommonWebActivity.class).setup();
        assertTrue(config.coinsChangedListeners.contains(screen.get()));
        screen.pause();
        assertFalse(config.coinsChangedListeners.contains(screen.get()));
        screen.resume();
        screen.resume();
        assertEquals(1, config.coinsChangedListeners.stream().filter(l -> l == screen.get()).count());
    }

    @Test
    public void inputIsCutToItsLimit() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new LengthLimitWatcher(input, 5));
        input.setText("abcdefgh");
        assertEquals("abcde", input.getText().toString());
    }

    @Test
    public void anAddressIs0xAnd40HexDigits() {
        assertTrue(AddressUtils.isValidAddress("0x2953399124f0cbb46d2cbacd8a89cf0599974963"));
        assertFalse(AddressUtils.isValidAddress("0x2953399124f0cbb46d2cbacd8a89cf059997496"));
        assertFalse(AddressUtils.isValidAddress("002953399124f0cbb46d2cbacd8a89cf0599974963"));
        assertFalse(AddressUtils.isValidAddress("0x2953399124f0cbb46d2cbacd8a89cf059997496g"));
        assertFalse(AddressUtils.isValidAddress(null));
    }
}
