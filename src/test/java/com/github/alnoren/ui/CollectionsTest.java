/*
 * Robolectric UI tests of the collection screens against BackendServer. One buys an available item
 * with coins and follows the result back to the main screen. The other checks that the buy screen
 * closes when its item, target or wallet is missing. The very tall window lets every category and
 * item be laid out at once, which the child counts and getChildAt calls rely on. next gives the
 * intent of the activity expected to start next, and the test builds that activity from it.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTests.backend;
import static testing.AppTests.leaveMain;
import static testing.AppTests.next;
import static testing.AppTests.returnToMain;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.NftSoldOutDialog;

import backend.AppBackend;
import backend.BackendServer;

import com.alnoren.core.model.CollectionModel;
import com.art.nft.creator.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CollectionsTest {
    private final BackendServer server = backend();

    /**
     * Opens a category on the second main fragment, waits until all categories and then some items
     * are laid out, and builds the detail activity from the intent the click started.
     */
    private CollectionsDetailActivity openCategory(MainActivity main, int index) {
        RecyclerView categories = main.fragments.get(1).getView().findViewById(R.id.recyclerView);
        // Waiting for as many rows as the server has categories makes sure getChildAt(index) finds
        // a row.
        waitFor("the categories", () -> categories.getChildCount() == server.app.categories.size());
        categories.getChildAt(index).performClick();
        CollectionsDetailActivity detail = Robolectric.buildActivity(CollectionsDetailActivity.class, next(CollectionsDetailActivity.class)).setup().get();
        waitFor("the items", () -> ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return detail;
    }

    @Test
    public void anAvailableItemIsBoughtWithCoins() throws Exception {
        // A category priced 20 with two items; the clicks below show the first is available and
        // the second is not.
        JsonObject cats = server.app.category("cats", "Cats", 20, new int[]{0xFFE57373, 0xFFFFB74D}, new boolean[]{true, false});
        server.app.categories.set(0, cats);
        MainActivity main = startApp();
        AppBackend.User user = server.app.users.get(AppConfig.getInstance().getUid());
        // The coins are set on the server's user, and refresh makes the app read back 25.
        user.coins = 25;
        AppConfig.getInstance().refresh();
        waitFor("the coins", () -> AppConfig.getInstance().getCoins() == 25);

        CollectionsDetailActivity detail = openCategory(main, 0);
        leaveMain();
        RecyclerView items = detail.findViewById(R.id.recyclerView);
        // Item 1 is the unavailable one and opens the sold-out dialog; item 0 goes on to the buy
        // screen.
        items.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NftSoldOutDialog);
        items.getChildAt(0).performClick();

        CollectionBuyActivity buy = Robolectric.buildActivity(CollectionBuyActivity.class, next(CollectionBuyActivity.class)).setup().get();
        // The price shown is the category's 20.
        assertEquals("20", ((TextView) buy.findViewById(R.id.tv_price)).getText().toString());
        buy.findViewById(R.id.bt_confirm).performClick();
        waitFor("the success dialog", () -> buy.dialogShown);
        assertEquals(buy.getString(R.string.desc_dialog_buy_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // 25 coins minus the price of 20 leaves 5, and the category's only available item is gone.
        assertEquals(5, user.coins);
        assertEquals(0, cats.get("availableTotal").getAsInt());

        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        Intent result = next(MainActivity.class);
        // Confirming the success dialog returns to MainActivity with _mint_from set. The main
        // screen is expected to land on page 2 and reload the list and the coins.
        assertTrue(result.getBooleanExtra("_mint_from", false));
        int lists = server.count("GET /nft/collection/list");
        MainActivity back = returnToMain(result);
        assertEquals(2, back.viewPager.getCurrentItem());
        waitFor("the reloaded list and coins", () -> server.count("GET /nft/collection/list") > lists && AppConfig.getInstance().getCoins() == 5);
        RecyclerView categories = back.fragments.get(1).getView().findViewById(R.id.recyclerView);
        // The category row now reads 0/2: none of its two items is left.
        waitFor("the category shown sold out", () ->
                "0/2".contentEquals(((TextView) categories.getChildAt(0).findViewById(R.id.tv_available)).getText()));

        // With 5 coins, short of the price of 20, confirming again is expected to start
        // IAP4Activity instead of buying.
        buy.findViewById(R.id.bt_confirm).performClick();
        next(IAP4Activity.class);
    }

    @Test
    public void theBuyScreenClosesWithoutItsItemTargetOrWallet() {
        startApp();
        // First item of the first server category, passed whole as _data, with cats as the target
        // in _data2.
        CollectionModel item = new Gson().fromJson(server.app.categories.get(0).getAsJsonArray("collection").get(0), CollectionModel.class);
        Intent full = new Intent(RuntimeEnvironment.getApplication(), CollectionBuyActivity.class).putExtra("_data", item).putExtra("_data2", "cats");
        // With both extras and the wallet stored, the screen stays open.
        assertTrue(!Robolectric.buildActivity(CollectionBuyActivity.class, full).setup().get().isFinishing());
        Intent noItem = new Intent(full);
        noItem.removeExtra("_data");
        assertTrue(Robolectric.buildActivity(CollectionBuyActivity.class, noItem).setup().get().isFinishing());
        Intent noTarget = new Intent(full);
        noTarget.removeExtra("_data2");
        assertTrue(Robolectric.buildActivity(CollectionBuyActivity.class, noTarget).setup().get().isFinishing());
        // Removing wallet_address from the preferences is enough to make the same full intent
        // close the screen; commit writes it before the next build.
        AppConfig.getInstance().prefs.edit().remove("wallet_address").commit();
        assertTrue(Robolectric.buildActivity(CollectionBuyActivity.class, full).setup().get().isFinishing());
    }
}
