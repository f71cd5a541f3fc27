package com.yahoo.onesearch.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.yahoo.onesearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditWebViewActivityTest {
    @Test
    public void creditsPageLoadsItsUrlAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditWebViewActivity.class)
                .putExtra("url", "file:///android_asset/credits.html");
        CreditWebViewActivity activity = Robolectric.buildActivity(CreditWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/credits.html", shadowOf(webView).getLastLoadedUrl());

        activity.pageLoading.onNext(true);
        assertEquals(false, activity.findViewById(R.id.mini_browser_refresh).isEnabled());
        activity.titleObservable.onNext("Credits");
        assertEquals("Credits", ((TextView) activity.findViewById(R.id.mini_browser_title)).getText().toString());

        activity.findViewById(R.id.mini_browser_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
