/*
 * Opens a credits page the way the about screen does, through WebNavigator from a bare host
 * activity, then builds CreditWebViewActivity from the intent the host started. It checks that the
 * web view loaded the given URL and that the close control finishes the activity.
 */
package com.yahoo.onesearch.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.yahoo.onesearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.launch.WebNavigator;

@RunWith(RobolectricTestRunner.class)
public class CreditWebViewActivityTest {
    @Test
    public void creditsPageLoadsItsUrlAndCloses() {
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        WebNavigator.INSTANCE.openCreditWebView(about, "file:///android_asset/credits.html");
        // Building from the recorded intent means the URL reaches the activity only through what
        // openCreditWebView put into that intent.
        CreditWebViewActivity activity = Robolectric.buildActivity(CreditWebViewActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/credits.html", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.mini_browser_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
