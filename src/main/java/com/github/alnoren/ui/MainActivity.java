/*
 * Hosts three tabs (HomeFragment, NftFragment, NftMainFragment) in a ViewPager kept in step with a
 * BottomNavigationView, and runs the pick-crop-describe flow. openPhotoPicker passes the first
 * picked photo to startCrop, which launches UCrop into the external cache. onActivityResult then
 * opens NftDescActivity with the cropped file, or refreshes the last tab after a LOGOUT result.
 * onNewIntent reacts to mint extras by jumping to the last tab, refreshing its lists and asking
 * for an in-app review. The order of the fragments list fixes the tab indices and which tab counts
 * as last.
 */
package com.github.alnoren.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.art.nft.creator.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.alnoren.core.base.BaseCoreActivity;
import com.yalantis.ucrop.UCrop;

import album.PhotoPicker;
import callback.PhotoPickCallback;
import config.AppConfig;
import app.fragment.HomeFragment;
import app.fragment.NftFragment;
import app.fragment.NftMainFragment;
import media.BitmapUtils;
import app.api.auth.Logger;
import app.stats.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseCoreActivity {
    public BottomNavigationView bottomNav;
    public ViewPager viewPager;
    public List<Fragment> fragments;
    public Uri pickedUri;
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;

    /**
     * Skipped when no user avatar is stored. Otherwise it creates a fresh ReviewManager and stores
     * the ReviewInfo, then shows the review 1.5 s later through the ViewPager's handler. Without a
     * ViewPager the info is kept but nothing is shown, and a failed request is only logged.
     */
    public void requestInAppReview() {
        String userAvatar = AppConfig.getInstance().getUserAvatar();
        if (TextUtils.isEmpty(userAvatar)) {
            return;
        }

        reviewManager = ReviewManagerFactory.create(MainActivity.this);
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    if (viewPager != null) {
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showInAppReviewDialog();
                            }
                        }, 1500);
                    }
                } else {
                    // There was some problem, log or handle the error code.
                    Logger.error("prepareInAppReview failed: ReviewInfo is empty");
                }
            }
        });
    }

    /**
     * No-op until initViews has bound viewPager. Changing the page triggers the page listener,
     * which checks the matching bottom-nav item.
     */
    public final void selectTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Runs after a delay, so it re-checks that the activity is alive and that both review objects
     * exist. The completion listener fires whether or not the flow succeeded, and always records
     * the review state in AppConfig.
     */
    public void showInAppReviewDialog() {
        if (isFinishing()) {
            Logger.error("main page is destory.");
            return;
        }

        if (reviewInfo == null || reviewManager == null) {
            Logger.error("reviewInfo or reviewManager is empty.");
            return;
        }

        Logger.debug("showGoogleInAppReviewDialog start");
        Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Logger.debug("review complete.");
                AppConfig.getInstance().updateReviewState("");
                Logger.debug("showGoogleInAppReviewDialog end");
            }
        });
    }

    /**
     * Writes the crop to externalCache/image, creating the folder if needed. The output name is
     * the photo name up to its last dot, plus .jpg, so "IMG_01.png" becomes "IMG_01.jpg",
     * "a.tar.gz" becomes "a.tar.jpg", and a nameless photo uses the current time in milliseconds.
     * An existing file with that name is deleted first. pickedUri is kept for logging the original
     * in onActivityResult.
     */
    public final void startCrop(Photo photo) {
        String picRootPath = getExternalCacheDir().getAbsolutePath();
        File picRoot = new File(picRootPath, "image");
        if (!picRoot.exists()) {
            picRoot.mkdirs();
        }

        String baseName = String.valueOf(System.currentTimeMillis());
        String fileName = photo.name;
        if (!TextUtils.isEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            baseName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
        }
        File fileCopy = new File(picRoot, baseName + ".jpg");
        if (fileCopy.exists()) {
            fileCopy.delete();
        }

        UCrop.Options options = new UCrop.Options();
        // Output is JPEG at quality 100 whatever the source format, matching the .jpg name above.
        options.setCompressionQuality(100);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setStatusBarColor(getColor(R.color.primary));
        options.setToolbarColor(getColor(R.color.primary));
        options.setToolbarWidgetColor(Color.WHITE);
        options.setActiveControlsWidgetColor(getColor(R.color.gradient_end));
        pickedUri = photo.uri;
        UCrop.of(pickedUri, Uri.fromFile(fileCopy)).withOptions(options).start(MainActivity.this);
    }

    /**
     * Video, GIF and editing are turned off. Only the first returned photo is cropped, and a
     * cancel does nothing.
     */
    public void openPhotoPicker() {
        PhotoPicker.create(MainActivity.this, false, true, ImageLoader.getInstance())
                .setEditEnabled(false)
                .setGifEnabled(false)
                .setVideoEnabled(false)
                .start(new PhotoPickCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOrigin) {
                        if (photos != null && photos.size() >= 1) {
                            Photo photo = photos.get(0);
                            startCrop(photo);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //处理图片裁切结果

        if (resultCode == RESULT_OK
                && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            int outputImageHeight = UCrop.getOutputImageHeight(data);
            int outputImageWidth = UCrop.getOutputImageWidth(data);

            Logger.debug("imageInfo: " + BitmapUtils.getMediaInfo(getContentResolver(), pickedUri).toString());
            Logger.debug("resultUri width: " + outputImageWidth + " height: " + outputImageHeight);
            NftDescActivity.start(MainActivity.this, resultUri);
        } else if (resultCode != UCrop.RESULT_ERROR) {
            // Reached only for results other than a successful crop, so in effect any RESULT_OK
            // from another screen that sets LOGOUT. The last tab is refreshed 1 s later, and the
            // instanceof check guards the cast if the list order changes.
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("LOGOUT", false)) {
                final int index = fragments.size() - 1;
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = fragments.get(index);
                        if (fragment instanceof NftMainFragment) {
                            NftMainFragment nftFragment = (NftMainFragment) fragment;
                            nftFragment.scrollToTop();
                            nftFragment.refreshMintList();
                        }
                    }
                }, 1000);
            }
        }

        // super runs for every result, including the ones handled above, so base handling still
        // runs.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("MainActivity onNewIntent");
        // Before initViews has run, the intent is ignored entirely, including the AppConfig
        // refresh at the end.
        if (viewPager == null || fragments == null) {
            return;
        }

        boolean mintSuccess = intent.getBooleanExtra("_mint_success", false);
        boolean mintFrom = intent.getBooleanExtra("_mint_from", false);
        boolean mint = intent.getBooleanExtra("_mint", false);
        // A mint switches to the last tab without animation, asks for a review, and 1 s later
        // scrolls that tab to the top and reloads its mint list. When _mint_from is also set,
        // every NftFragment's list is refreshed right away.
        if (mint) {
            final int index = fragments.size() - 1;
            if (viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
            }
            requestInAppReview();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = fragments.get(index);
                    if (fragment instanceof NftMainFragment) {
                        NftMainFragment nftFragment = (NftMainFragment) fragment;
                        nftFragment.scrollToTop();
                        nftFragment.refreshMintList();
                    }
                }
            }, 1000);

            if (mintFrom) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof NftFragment) {
                        NftFragment nftFragment = (NftFragment) fragment;
                        nftFragment.refreshList();
                    }
                }
            }
        }

        // Runs for every intent that reaches this point, mint or not.
        AppConfig.getInstance().refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("MainActivity onResume");
        // Refreshes AppConfig each time the screen comes back to the foreground.
        AppConfig.getInstance().refresh();
    }

    @Override
    public void initViews() {
        Logger.debug("MainActivity onCreate");
        bottomNav = findViewById(R.id.bottomNav);
        viewPager = findViewById(R.id.viewPager);
        // List order defines the tab indices: 0 home, 1 nft, 2 user, which the nav listener and
        // the "last tab" logic rely on. The offscreen limit equals the page count, so all three
        // pages stay alive once created.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new NftFragment());
        fragments.add(new NftMainFragment());
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        // A null tint list makes the nav icons draw in their own colors instead of the selection
        // tint.
        bottomNav.setItemIconTintList(null);

        bottomNav.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                // The home id is read from com.github.landerix.R while the other ids come from the
                // app's R. Returning true lets the tapped item show as selected.
                if (itemId == com.github.landerix.R.id.home) {
                    selectTab(0);
                } else if (itemId == R.id.nft) {
                    selectTab(1);
                } else if (itemId == R.id.user) {
                    selectTab(2);
                }
                return true;
            }
        });

        // Keeps the nav bar in step with swipes by checking the menu item at the same index, so
        // menu order must match the fragments order.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                bottomNav.getMenu().getItem(position).setChecked(true);
            }
        });

        // Opens on the home tab.
        selectTab(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
