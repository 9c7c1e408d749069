/*
 * Covers the main screen: tab navigation kept in step with the pager, the user's NFT list, the
 * collections tab, the reaction to a finished mint, and how image URLs are built. NFTs are
 * recorded directly on the test backend, and a refresh is fired through the swipe layout's
 * listener so the list reloads them. The tall qualifier on the list tests makes every item laid
 * out at once, so getChildCount matches the item count.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTests.backend;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.stats.ImageUtils;

import backend.AppBackend;
import backend.BackendServer;

import com.art.nft.creator.R;
import com.alnoren.core.model.NftDetailModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.JsonObject;

import config.AppConfig;

import imgix.ImgixUrlBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final BackendServer server = backend();

    private AppBackend.User user() {
        return server.app.users.get(AppConfig.getInstance().getUid());
    }

    /**
     * Records an NFT with a generated backend image for the current user at the app's wallet
     * address and the test contract, then sets its transaction status, such as "success" or
     * "pending".
     */
    private JsonObject nft(String name, String status) throws Exception {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("name", name);
        metadata.addProperty("image", server.app.image(0xFF8247E5));
        JsonObject nft = server.app.recordNft(user(), AppConfig.getInstance().getAddress(), AppBackend.CONTRACT, metadata);
        nft.getAsJsonObject("transaction").addProperty("status", status);
        return nft;
    }

    private RecyclerView nftList(MainActivity main) {
        return main.fragments.get(2).getView().findViewById(R.id.recyclerView);
    }

    /**
     * SwipeRefreshLayout offers no public way to fire its listener, so the private mListener is
     * read by reflection and called, which runs the same reload as a real swipe.
     */
    private void swipeToRefresh(MainActivity main) {
        SwipeRefreshLayout layout = main.fragments.get(2).getView().findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    @Test
    public void tabsFollowTapsAndSwipesAndTheMenuFollowsThePager() {
        MainActivity main = startApp();
        BottomNavigationView nav = main.findViewById(R.id.bottomNav);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Menu items map to pager pages 1 and 2, and moving the pager to page 0 must check the
        // first menu item.
        nav.setSelectedItemId(R.id.nft);
        assertEquals(1, pager.getCurrentItem());
        nav.setSelectedItemId(R.id.user);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(nav.getMenu().getItem(0).isChecked());
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void myNftsListOpensMintedOnesAndTellsOfMintingOnes() throws Exception {
        MainActivity main = startApp();
        View empty = main.fragments.get(2).getView().findViewById(R.id.layout_empty);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);

        // The first recorded NFT has its image removed, so it is listed without one.
        nft("No image", "success").getAsJsonObject("metadata").remove("image");
        nft("Minting", "pending");
        nft("Minted", "success");
        swipeToRefresh(main);
        RecyclerView list = nftList(main);
        waitFor("the list", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);

        // Child 0 is the last recorded NFT, "Minted". It opens the detail screen with its model in
        // _data, while the pending one at child 1 only shows a toast.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MintNftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Minted", ((NftDetailModel) detail.getParcelableExtra("_data")).metadata.name);
        list.getChildAt(1).performClick();
        assertEquals(main.getString(R.string.desc_nft_is_minting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void anItemRecycledForAMintingNftKeepsThePlaceholder() throws Exception {
        MainActivity main = startApp();
        // Holds every IPFS image response on the latch until both NFTs are listed, so the minted
        // NFT's image arrives only after a second item has joined the list.
        CountDownLatch image = new CountDownLatch(1);
        BackendServer.Route ipfs = server.routes.get("GET /ipfs/*");
        server.route("GET", "/ipfs/*", call -> {
            image.await();
            return ipfs.handle(call);
        });
        try {
            nft("Minted", "success");
            swipeToRefresh(main);
            RecyclerView list = nftList(main);
            waitFor("the minted NFT", () -> list.getChildCount() == 1);
            nft("Minting", "pending");
            swipeToRefresh(main);
            waitFor("both NFTs", () -> list.getChildCount() == 2);
            // After the held image loads into the minted NFT, now at child 1, the view for the
            // pending NFT at child 0 must still show the light-gray placeholder. The finally block
            // releases the latch, so no server call is left blocked, and restores the original
            // route.
            image.countDown();
            ImageView minted = list.getChildAt(1).findViewById(R.id.nft_image);
            waitFor("the minted image", () -> minted.getDrawable() instanceof BitmapDrawable);
            waitFor("the main thread", () -> true);
            ImageView minting = list.getChildAt(0).findViewById(R.id.nft_image);
            assertEquals(Color.LTGRAY, ((ColorDrawable) minting.getDrawable()).getColor());
        } finally {
            image.countDown();
            server.route("GET", "/ipfs/*", ipfs);
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void listItemsGetDoubleSpacingAtTheEdges() throws Exception {
        MainActivity main = startApp();
        nft("A", "success");
        nft("B", "success");
        nft("C", "success");
        swipeToRefresh(main);
        RecyclerView list = nftList(main);
        waitFor("the list", () -> list.getChildCount() == 3);
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // Spacing is 10 dp in pixels. At density 1 it is 10, so the first item has 20 above and 10
        // below, the middle item 10 and 10, the last item 10 and 20, and every item has 20 on the
        // left.
        int spacing = Math.round(10 * main.getResources().getDisplayMetrics().density);
        int[][] expected = {{2, 1}, {1, 1}, {1, 2}};
        for (int i = 0; i < 3; i++) {
            View child = list.getChildAt(i);
            assertEquals(expected[i][0] * spacing, manager.getTopDecorationHeight(child));
            assertEquals(expected[i][1] * spacing, manager.getBottomDecorationHeight(child));
            assertEquals(2 * spacing, manager.getLeftDecorationWidth(child));
        }
    }

    @Test
    public void collectionsTabListsTheBackendsCategories() {
        MainActivity main = startApp();
        RecyclerView categories = main.fragments.get(1).getView().findViewById(R.id.recyclerView);
        // The collections tab is fragment 1, and its list is complete when it holds one item per
        // backend category.
        waitFor("the categories", () -> categories.getAdapter().getItemCount() == server.app.categories.size());
    }

    @Test
    public void aMintResultReloadsMyNftsAndAsksForAReview() {
        MainActivity main = startApp();
        // A saved mint token id comes before the _mint intent. The screen must then switch to tab
        // 2, launch one review request and reload the NFT list. Each check idles the main looper
        // for 200 ms so delayed work runs.
        AppConfig.getInstance().saveMintTokenId("0x1");
        int reviews = ReviewManagerFactory.INSTANCE.launchCount;
        int loads = server.count("GET /nft/mint");
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("_mint", true));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        waitFor("the review", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ReviewManagerFactory.INSTANCE.launchCount == reviews + 1 && server.count("GET /nft/mint") > loads;
        });
    }

    @Test
    public void imagesComeFromTheGatewaysInOrderAndImgixSigns() {
        AppConfig config = AppConfig.getInstance();
        config.setConfig(server.app.config.toString());
        assertEquals(BackendServer.BASE + "/ipfs/cid", ImageUtils.toGatewayUrl("ipfs://cid"));
        assertEquals("https://x.y/z.png", ImageUtils.toGatewayUrl("https://x.y/z.png"));
        assertEquals(Arrays.asList(BackendServer.BASE + "/ipfs/cid", BackendServer.BASE + "/ipfs/cid"),
                ImageUtils.buildUrlCandidates("cid").urls);
        assertEquals(Collections.singletonList("https://x.y/z.png"), ImageUtils.buildUrlCandidates("https://x.y/z.png").urls);
        assertEquals(BackendServer.BASE + "/ipfs/cid", ImageUtils.buildThumbnailUrl("cid"));

        // The fixed expected URL pins the encoding of the source URL, the w parameter and the
        // signature that the key produces.
        ImgixUrlBuilder builder = new ImgixUrlBuilder("example.imgix.net");
        builder.setSignKey("KEY");
        assertEquals("https://example.imgix.net/https%3A%2F%2Fa.b%2Fc.png?w=512&s=896076df8c3d65025299642b0c193898",
                builder.createUrl("https://a.b/c.png", Collections.singletonMap("w", "512")));

        // Once the config has an imgix domain and key, thumbnails become signed imgix URLs with
        // w=512 and a 32-hex-digit signature, instead of the plain gateway URL given above.
        JsonObject withImgix = server.app.config.deepCopy();
        withImgix.add("imgix", com.google.gson.JsonParser.parseString("{\"domain\":\"example.imgix.net\",\"key\":\"KEY\"}"));
        config.setConfig(withImgix.toString());
        assertTrue(ImageUtils.buildThumbnailUrl("ipfs://cid").matches("https://example\\.imgix\\.net/.*\\?w=512&s=[0-9a-f]{32}"));
    }
}
