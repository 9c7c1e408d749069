/*
 * Drives the coin shop end to end under Robolectric against the backend server each test instance
 * starts. Shop screens are built from the intents the app starts, and purchases are queued with
 * BillingClient.handPurchase before a pack is tapped. Results are checked both in the backend's
 * user record and in AppConfig's stored coins. A purchase queued before the shop opens must be
 * credited on that visit, and purchase JSON counts as valid only with status VALID. The @After
 * step empties the queue, since BillingClient.HANDED is static and outlives a test.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppTests.backend;
import static testing.AppTests.leaveMain;
import static testing.AppTests.next;
import static testing.AppTests.returnToMain;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.IabResultDialog;
import app.verify.PurchaseVerifier;

import backend.AppBackend;
import backend.BackendServer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.art.nft.creator.R;
import com.kochava.tracker.events.Event;

import config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShopTest {
    private final BackendServer server = backend();

    @After
    public void noPurchases() {
        BillingClient.HANDED.clear();
    }

    private AppBackend.User user() {
        // The record is looked up on every call, keyed by the uid the app got when it registered,
        // so a wait sees coins the backend credited after the wait began.
        return server.app.users.get(AppConfig.getInstance().getUid());
    }

    private static RecyclerView packs(android.app.Activity shop) {
        RecyclerView packs = shop.findViewById(R.id.recyclerView);
        // The rows appear only after main-looper passes, so reading children before this wait
        // could find none.
        waitFor("the packs", () -> packs.getChildCount() == 2);
        return packs;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aHandedInPurchaseIsVerifiedAndCredited() throws Exception {
        MainActivity main = startApp();
        main.fragments.get(0).getView().findViewById(R.id.coinsView).performClick();
        // Main is paused and stopped as it would be under the shop, so returnToMain later restarts
        // it and its tabs show the new balance.
        leaveMain();
        IAP4Activity shop = Robolectric.buildActivity(IAP4Activity.class, next(IAP4Activity.class)).setup().get();
        RecyclerView packs = packs(shop);
        assertEquals("500", text(packs.getChildAt(0), R.id.tv_coins));
        assertEquals("20% OFF", text(packs.getChildAt(0), R.id.tv_sale));
        assertEquals("", text(packs.getChildAt(1), R.id.tv_sale));

        // No purchase is queued yet, so this tap must end without crediting anything; the wait is
        // for the loading dialog to close once the flow reports back.
        packs.getChildAt(1).performClick();
        waitFor("the cancel", () -> !shop.loadingDialog.isShowing());
        assertEquals(0, user().coins);

        // The queued purchase is for gems_500, the product of the first pack, which is worth 500
        // coins.
        BillingClient.handPurchase(new Purchase("gems_500", "receipt-1", Purchase.PurchaseState.PURCHASED, 1));
        packs.getChildAt(0).performClick();
        waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() instanceof IabResultDialog);
        assertEquals(500, user().coins);
        // The backend credits first and AppConfig's local copy may change on a later looper pass,
        // so this is a wait rather than an assert.
        waitFor("the stored coins", () -> AppConfig.getInstance().getCoins() == 500);
        assertEquals(shop.formatGemsLabel(500), ((TextView) shop.findViewById(R.id.tv_coins)).getText().toString());
        shop.onBackPressed();
        returnToMain(null);
        // Every tab has its own coin view, and each must show the balance once main comes back.
        for (androidx.fragment.app.Fragment tab : main.fragments) {
            assertEquals("500", text(tab.getView(), R.id.coin));
        }
    }

    @Test
    public void aCancelledPurchaseToasts() {
        startApp();
        IAPActivity shop = Robolectric.buildActivity(IAPActivity.class).setup().get();
        RecyclerView packs = packs(shop);
        // The tap is made only after the shop has its product details.
        waitFor("the products", () -> shop.skuDetailsList != null);
        packs.getChildAt(0).performClick();
        waitFor("the cancel", () -> shop.getString(R.string.msg_payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user().coins);
    }

    @Test
    public void aPurchaseLeftUnverifiedIsRestoredOnTheNextVisit() {
        startApp();
        // The purchase is queued before the shop is opened, so only the shop's check on start can
        // credit it.
        BillingClient.handPurchase(new Purchase("gems_100", "receipt-2", Purchase.PurchaseState.PURCHASED, 1));
        // Counting the events first lets the asserts look only at the one sent for this restore,
        // whose name is the coin amount, 100.
        int events = Event.SENT.size();
        Robolectric.buildActivity(IAPActivity.class).setup();
        waitFor("the restored coins", () -> user().coins == 100 && AppConfig.getInstance().getCoins() == 100);
        assertEquals(events + 1, Event.SENT.size());
        assertEquals("100", Event.SENT.get(events).data.get("name"));
        // An empty queue shows the restored purchase was taken and not left for a later visit.
        assertTrue(BillingClient.HANDED.isEmpty());
    }

    @Test
    public void onlyAValidStatusMakesAValidPurchase() {
        PurchaseVerifier verifier = new PurchaseVerifier() {
            @Override
            public void onFailure(String error) {
            }
        };
        assertTrue(verifier.isValid("{\"data\":{\"status\":\"VALID\"}}"));
        assertFalse(verifier.isValid("{\"data\":{\"status\":\"invalid\"}}"));
        assertFalse(verifier.isValid("not json"));
        // The activity is only built, not set up, so isPurchaseValid runs without the screen's
        // lifecycle; data without a status is not valid.
        assertFalse(Robolectric.buildActivity(IAPActivity.class).get().isPurchaseValid("{\"data\":{}}"));
    }
}
