/*
 * Covers the detail screen of a minted NFT: copying the contract and token id, opening it on
 * OpenSea, the rate and tip links, and saving the image through a content provider that records
 * inserted rows. The NFT is recorded on the test backend and passed to the screen as a Gson-built
 * model in _data. A separate test checks the hex-to-decimal conversion that the token id and
 * OpenSea link depend on.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTests.backend;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import app.stats.OpenSeaUtils;

import backend.AppBackend;
import backend.BackendServer;

import com.alnoren.core.model.NftDetailModel;
import com.art.nft.creator.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import config.AppConfig;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MintNftDetailActivityTest {
    private final BackendServer server = backend();

    /**
     * A null NFT leaves out the _data extra, which is how the closing test opens the screen
     * without one.
     */
    private MintNftDetailActivity open(NftDetailModel nft) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MintNftDetailActivity.class);
        if (nft != null) {
            intent.putExtra("_data", nft);
        }
        return Robolectric.buildActivity(MintNftDetailActivity.class, intent).setup().get();
    }

    private static String copied(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aMintedNftIsShownCopiedOpenedAndSaved() throws Exception {
        // Registered under the MediaStore authority, so the image the screen saves lands in this
        // provider's rows.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        startApp();
        JsonObject metadata = new JsonObject();
        metadata.addProperty("name", "Blue dog");
        metadata.addProperty("description", "A blue dog.");
        String image = server.app.image(0xFF64B5F6);
        metadata.addProperty("image", "ipfs://" + image.substring(image.lastIndexOf('/') + 1));
        AppBackend.User user = server.app.users.get(AppConfig.getInstance().getUid());
        JsonObject minted = server.app.recordNft(user, AppConfig.getInstance().getAddress(), AppBackend.CONTRACT, metadata);
        MintNftDetailActivity detail = open(new Gson().fromJson(minted, NftDetailModel.class));

        detail.findViewById(R.id.tv_contract).performClick();
        assertEquals(AppBackend.CONTRACT, copied(detail));
        assertEquals(detail.getString(R.string.msg_contract_address_copied), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_token).performClick();
        // The token id is copied in decimal: the hex digits after "0x" are parsed base 16, so
        // "0x1f" becomes "31".
        String decimal = String.valueOf(Integer.parseInt(minted.get("tokenid").getAsString().substring(2), 16));
        assertEquals(decimal, copied(detail));
        assertEquals(detail.getString(R.string.msg_token_id_copied), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.bt_open).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://opensea.io/assets/matic/" + AppBackend.CONTRACT + "/" + decimal, view.getDataString());
        detail.findViewById(R.id.rate_us).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("id=com.art.nft.creator"));
        detail.findViewById(R.id.tv_tip).performClick();
        assertEquals(BackendServer.BASE + "/help/share", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        detail.findViewById(R.id.iv_download).performClick();
        // The saved name is the NFT name, an underscore and four digits. The image is read back
        // from row 1, and the pixel at (4, 4) must have the served image's color.
        waitFor("the saved toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image saved: "));
        assertEquals(1, media.rows.size());
        String name = media.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name, name.matches("Blue dog_\\d{4}"));
        assertEquals("Image saved: Pictures/NFT Creator/" + name, ShadowToast.getTextOfLatestToast());
        try (InputStream saved = detail.getContentResolver().openInputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build())) {
            assertEquals(0xFF64B5F6, BitmapFactory.decodeStream(saved).getPixel(4, 4));
        }
    }

    @Test
    public void withoutItsNftTheScreenCloses() {
        // Without _data the screen finishes during setup.
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void tokenIdsAreReadAsHex() {
        assertEquals("31", OpenSeaUtils.hexToDecimal("0x1f"));
        assertEquals("31", OpenSeaUtils.hexToDecimal("1f"));
        assertEquals("16", OpenSeaUtils.hexToDecimal("10"));
        // Invalid hex yields an empty string, and an OpenSea URL is built only when both the
        // contract and the token id are usable; otherwise the result is empty.
        assertEquals("", OpenSeaUtils.hexToDecimal("0xzz"));
        assertEquals("", OpenSeaUtils.buildOpenSeaUrl("0xAB", "zz"));
        assertEquals("", OpenSeaUtils.buildOpenSeaUrl("", "1"));
    }
}
