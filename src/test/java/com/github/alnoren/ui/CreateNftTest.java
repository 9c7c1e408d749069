/*
 * Walks the NFT creation path end to end and checks its edge cases. A picked photo is cropped,
 * named and described with a wallet address, previewed and uploaded, then published, and the app
 * returns to the user tab with the new NFT listed and the coins reduced. The other tests check
 * single steps: the mint timeout, the single result dialog, matching owned NFTs, field validation,
 * image size limits and uploader fallback. Screens are built one at a time from the intent the
 * previous screen started, so each step's intent carries the data the next one needs.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTests.backend;
import static testing.AppTests.leaveMain;
import static testing.AppTests.next;
import static testing.AppTests.returnToMain;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.verify.FileUploader;
import app.verify.InfuraUploader;
import app.verify.NftApi;
import app.verify.NftStorageUploader;

import backend.AppBackend;
import backend.BackendServer;

import callback.ResultCallback;

import com.alnoren.core.model.MintResultModel;
import com.alnoren.core.model.NftBasicModel;
import com.alnoren.core.model.NftMintModel;
import com.art.nft.creator.R;
import com.yalantis.ucrop.UCropActivity;

import config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateNftTest {
    private final BackendServer server = backend();

    /**
     * Writes a 64×48 PNG into the cache directory and returns its file URI, so the picker, cropper
     * and uploaders get a real, decodable image.
     */
    private static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE57373);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Builds the screen of the given type from the intent next returns for that type, which is the
     * intent the previous screen started.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }


    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** From a picked photo to a minted NFT: crop, describe, upload, publish, poll and the result. */
    @Test
    public void aPickedPhotoBecomesAMintedNft() throws Exception {
        MainActivity main = startApp();
        AppConfig config = AppConfig.getInstance();
        // Coins are set on the backend's user record, and refresh pulls them into the app; the
        // wait makes sure the app has seen 15 before publishing spends them.
        AppBackend.User user = server.app.users.get(config.getUid());
        user.coins = 15;
        config.refresh();
        waitFor("the coins", () -> config.getCoins() == 15);

        main.openPhotoPicker();
        ShadowActivity shadowMain = shadowOf(main);
        Intent pick = shadowMain.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeds the picker result back as if the user had chosen the picture, and main is expected
        // to respond by starting the cropper.
        shadowMain.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));

        Intent crop = shadowMain.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Before crop runs, the cropper's result code is still 0, so no result has been set yet.
        assertEquals(0, shadowOf(cropper).getResultCode());
        cropper.crop();
        // The cropped width, 48, equals the shorter side of the 64×48 picture.
        assertEquals(48, shadowOf(cropper).getResultIntent().getIntExtra("com.yalantis.ucrop.ImageWidth", 0));
        shadowMain.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        leaveMain();

        NftDescActivity desc = open(NftDescActivity.class);
        ((EditText) desc.findViewById(R.id.et_name)).setText("Red cat");
        ((EditText) desc.findViewById(R.id.et_desc)).setText("A red cat.");
        TextView address = desc.findViewById(R.id.et_address);
        // The lock opens a confirm dialog and then an address input dialog. In the input dialog,
        // "0x123" is rejected with a toast and the contract address is accepted into the address
        // field.
        desc.findViewById(R.id.iv_lock).performClick();
        latestDialog().findViewById(R.id.bt_confirm).performClick();
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.et_address)).setText("0x123");
        input.findViewById(R.id.bt_confirm).performClick();
        assertEquals(desc.getString(R.string.msg_invalid_wallet_address), ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_address)).setText(AppBackend.CONTRACT);
        input.findViewById(R.id.bt_confirm).performClick();
        assertEquals(AppBackend.CONTRACT, address.getText().toString());
        // Reset, once confirmed, puts back the app's own wallet address.
        desc.findViewById(R.id.iv_reset).performClick();
        latestDialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals(config.getAddress(), address.getText().toString());
        ((EditText) desc.findViewById(R.id.et_name)).setText("Red cat");
        ((EditText) desc.findViewById(R.id.et_desc)).setText("A red cat.");
        desc.findViewById(R.id.bt_next).performClick();

        NftDetailActivity preview = open(NftDetailActivity.class);
        preview.findViewById(R.id.bt_upload).performClick();
        NftPublishActivity publish = open(NftPublishActivity.class);
        publish.findViewById(R.id.bt_publish).performClick();
        waitFor("the success dialog", () -> publish.dialogShown);
        // Starting from 15 coins, 5 remain after one publish, so this publish cost 10.
        assertEquals(5, user.coins);
        latestDialog().findViewById(R.id.bt_confirm).performClick();
        // Confirming the success dialog sends the app back to MainActivity with the _mint_success
        // flag set.
        Intent result = next(MainActivity.class);
        assertTrue(result.getBooleanExtra("_mint_success", false));

        MainActivity back = returnToMain(result);
        assertEquals(2, back.viewPager.getCurrentItem());
        RecyclerView list = back.fragments.get(2).getView().findViewById(R.id.recyclerView);
        TextView coins = back.fragments.get(2).getView().findViewById(R.id.coin);
        // Each check idles the main looper for 200 ms so that delayed posts run. The wait ends
        // only when the list holds the one new NFT and the coin view shows 5.
        waitFor("the new NFT and the coins left", () -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() == 1 && "5".contentEquals(coins.getText());
        });
        String image = user.nfts.get(0).getAsJsonObject("metadata").get("image").getAsString();
        assertTrue(server.app.ipfs.containsKey(image.substring("ipfs://".length())));

        // With 5 coins left, a second publish is expected to lead to IAP4Activity instead of
        // minting.
        publish.findViewById(R.id.bt_publish).performClick();
        next(IAP4Activity.class);
    }

    /**
     * Opens the publish screen directly, with a mint model in _data and the picture's basic model
     * in _data2, so tests can start at publishing.
     */
    private NftPublishActivity publishScreen() throws Exception {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NftPublishActivity.class)
                .putExtra("_data", new NftMintModel("{\"name\":\"x\"}", "bafkx"))
                .putExtra("_data2", new NftBasicModel(picture(), "x", "y", AppConfig.getInstance().getAddress()));
        return Robolectric.buildActivity(NftPublishActivity.class, intent).setup().get();
    }

    @Test
    public void aMintThatNeverFinishesEndsInTheFailureDialog() throws Exception {
        // A 1-second client timeout combined with mints that never finish makes the app give up
        // and show the failure dialog. The finally block restores the timeout to 60 and lets mints
        // finish, whether or not the assertions pass.
        server.app.config.getAsJsonObject("mint_contract").addProperty("client_waiting_timeout", 1);
        server.app.mintsFinish = false;
        try {
            NftPublishActivity publish = publishScreen();
            server.app.users.get(AppConfig.getInstance().getUid()).coins = 10;
            AppConfig.getInstance().setCoins(10);
            publish.findViewById(R.id.bt_publish).performClick();
            waitFor("the failure dialog", () -> publish.dialogShown);
            assertEquals(publish.getString(R.string.desc_dialog_mint_failed),
                    ((TextView) latestDialog().findViewById(R.id.tv_message)).getText().toString());
        } finally {
            server.app.config.getAsJsonObject("mint_contract").addProperty("client_waiting_timeout", 60);
            server.app.mintsFinish = true;
        }
    }

    @Test
    public void onlyOneResultDialogShows() throws Exception {
        NftPublishActivity publish = publishScreen();
        // Once the success dialog shows, a later failure call must not replace it; the latest
        // dialog stays the same.
        publish.showSuccessDialog();
        Dialog success = latestDialog();
        publish.showFailureDialog();
        assertEquals(success, latestDialog());
    }

    @Test
    public void theOwnedNftIsFoundWhateverTheCaseOrPrefix() {
        NftPublishActivity activity = Robolectric.buildActivity(NftPublishActivity.class).get();
        // With no owned NFTs the check is false. The contract "0xABCDEF" matches "abcdef"
        // regardless of case and 0x prefix, but only when the token id also matches: 0x1F equals
        // 0x1f, while 0x20 does not.
        assertFalse(activity.containsOwnedNft("{\"ownedNfts\":[]}"));
        activity.mintResult = new MintResultModel();
        activity.mintResult.contract = "0xABCDEF";
        activity.mintResult.tokenid = "0x1F";
        assertTrue(activity.containsOwnedNft("{\"ownedNfts\":[{\"contract\":{\"address\":\"abcdef\"},\"id\":{\"tokenId\":\"0x1f\"}}]}"));
        assertFalse(activity.containsOwnedNft("{\"ownedNfts\":[{\"contract\":{\"address\":\"0xabcdef\"},\"id\":{\"tokenId\":\"0x20\"}}]}"));
        // Empty JSON gives false, and an empty address does not equal a bare "0x".
        assertFalse(activity.containsOwnedNft(""));
        assertFalse(activity.addressEquals("", "0x"));
        assertTrue(activity.addressEquals("0xAb", "aB"));
    }

    @Test
    public void describingChecksTheNameThenTheDescriptionThenTheAddress() throws Exception {
        startApp();
        NftDescActivity desc = Robolectric.buildActivity(NftDescActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NftDescActivity.class).putExtra("_uri", picture())).setup().get();
        // A missing name gives the field warning, and so does a whitespace-only description after
        // a padded name, which makes the toast count 2. A cleared address then gives the
        // unknown-error toast. None of the three attempts may start the next screen.
        String warning = desc.getString(R.string.desc_nft_desc_filed_warning);
        ((EditText) desc.findViewById(R.id.et_desc)).setText("A red cat.");
        desc.findViewById(R.id.bt_next).performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        ((EditText) desc.findViewById(R.id.et_name)).setText("  Red cat  ");
        ((EditText) desc.findViewById(R.id.et_desc)).setText("   ");
        desc.findViewById(R.id.bt_next).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        ((EditText) desc.findViewById(R.id.et_desc)).setText("A red cat.");
        ((TextView) desc.findViewById(R.id.et_address)).setText("");
        desc.findViewById(R.id.bt_next).performClick();
        assertEquals(desc.getString(R.string.msg_unknown_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(desc).getNextStartedActivity());
    }

    /**
     * Runs an image upload through NftApi with an uploader that fails the test if it is ever
     * called, so the refusal must come before any upload. The callback stores the error message,
     * or "none" on success, and the method waits until one of them is set.
     */
    private String uploadError(File file) {
        String[] error = new String[1];
        FileUploader never = new FileUploader() {
            @Override
            public String uploadJson(String json) {
                throw new AssertionError("uploaded");
            }

            @Override
            public String uploadFile(android.content.Context context, Uri uri) {
                throw new AssertionError("uploaded");
            }
        };
        NftApi.getInstance().uploadImage(RuntimeEnvironment.getApplication(), Uri.fromFile(file), "n", "d", never, new ResultCallback<NftMintModel>() {
            @Override
            public void onSuccess(NftMintModel result) {
                error[0] = "none";
            }

            @Override
            public void onError(Throwable throwable) {
                error[0] = throwable.getMessage();
            }
        });
        waitFor("the upload's answer", () -> error[0] != null);
        return error[0];
    }

    @Test
    public void emptyAndOver20MbImagesAreRefused() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File empty = new File(dir, "empty.png");
        empty.createNewFile();
        assertEquals("Image size is 0MB.", uploadError(empty));
        File big = new File(dir, "big.png");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            // Exactly 20 × 1024 × 1024 + 1 = 20,971,521 bytes, one byte over the limit.
            out.setLength(20L * 1024 * 1024 + 1);
        }
        assertEquals("Image size is over 20MB.", uploadError(big));
    }

    @Test
    public void nftStorageIsTriedWhenInfuraFails() throws Exception {
        startApp();
        // Infura's add endpoint answers 500 for the whole test; the finally block restores the
        // backend's normal handler.
        server.route("POST", "/infura/api/v0/add", call -> BackendServer.Reply.plain(500, "{}"));
        try {
            NftDetailActivity preview = Robolectric.buildActivity(NftDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NftDetailActivity.class)
                            .putExtra("_name", "n").putExtra("_desc", "d").putExtra("_address", "a").putExtra("_uri", picture())).setup().get();
            // The preview's upload steps run in list order: Infura first, then NFT.Storage.
            assertTrue(preview.uploadSteps.get(0) instanceof InfuraUploader);
            assertTrue(preview.uploadSteps.get(1) instanceof NftStorageUploader);
            int tries = server.count("POST /infura/api/v0/add");
            preview.findViewById(R.id.bt_upload).performClick();
            // Index 2 is past both entries of the step list. Three more Infura posts than before
            // show the Infura step tried three times before falling through, and the final toast
            // shows that NFT.Storage also failed here.
            waitFor("both uploaders", () -> preview.currentStepIndex == 2);
            assertEquals(tries + 3, server.count("POST /infura/api/v0/add"));
            assertEquals("Upload image to ipfs failed.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.route("POST", "/infura/api/v0/add", server.app::infuraAdd);
        }
    }
}
