package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;

import com.art.nft.creator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void showsItsLayoutWithTheAppTheme() throws Exception {
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web);
        assertNotNull(web);
        assertEquals(web, activity.webView);
        assertEquals(R.style.AppTheme, activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0).theme);
    }
}
