/*
 * Tests the mini browser as the app opens it. open asks WebNavigator to start the mini browser
 * from a plain activity, takes the intent that call started, and builds the mini browser from that
 * intent, so the extras are the ones the app really sends. The tests then call the activity's
 * webViewClient directly in place of page events, since Robolectric's web view runs no pages. They
 * check the views and the intents that follow.
 */
package com.yahoo.onesearch.minibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;


import com.yahoo.onesearch.R;
import com.yahoo.onesearch.search.SearchWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookmarks.BookmarksViewModel;
import app.launch.WebNavigator;

/** The mini browser as the app opens an outside link in it (WebNavigator.openMiniBrowser). */
@RunWith(RobolectricTestRunner.class)
public class MiniBrowserActivityTest {

    /**
     * Any activity serves as the caller; only the intent it is asked to start matters.
     */
    private MiniBrowserActivity open(String url) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebNavigator.INSTANCE.openMiniBrowser(page, url);
        // The intent carries the URL as openMiniBrowser put it, valid or not.
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(MiniBrowserActivity.class, intent).setup().get();
    }

    private SearchWebView webView(MiniBrowserActivity activity) {
        return activity.findViewById(R.id.mini_web_view);
    }

    @Test
    public void validUrlLoadsWithTheAppUserAgent() {
        MiniBrowserActivity activity = open("https://news.example/story");
        assertEquals("https://news.example/story", shadowOf(webView(activity)).getLastLoadedUrl());
        // The web view is set to exactly the app's base user agent, with nothing appended.
        assertEquals(WebNavigator.INSTANCE.getUserAgentBase(), webView(activity).getSettings().getUserAgentString());
    }

    @Test
    public void invalidUrlShowsInvalidRequest() {
        // Text that does not parse as a link gets the message layout instead of a page load.
        MiniBrowserActivity activity = open("not a link");
        assertEquals("Invalid Request", ((TextView) activity.findViewById(R.id.mini_browser_message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mini_browser_message_layout).getVisibility());
    }

    @Test
    public void closeFinishesAndShareSendsThePageUrl() {
        MiniBrowserActivity activity = open("https://news.example/story");
        // Starting the page gives the activity a current URL, which the share button then sends.
        activity.webViewClient.onPageStarted(webView(activity), "https://news.example/story", null);
        activity.findViewById(R.id.mini_browser_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://news.example/story", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.mini_browser_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void telLinkInThePageOpensTheDialer() {
        MiniBrowserActivity activity = open("https://news.example/story");
        // The dialer path needs a ready SIM, so the shadow telephony manager is set to report one.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        // A true return means the web view itself does not load the tel link.
        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(webView(activity), "tel:555-0100"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
    }

    @Test
    public void bookmarkButtonTogglesTheBookmark() {
        MiniBrowserActivity activity = open("https://news.example/story");
        // Both page events are sent, so the bookmark button acts on this page's URL.
        activity.webViewClient.onPageStarted(webView(activity), "https://news.example/story", null);
        activity.webViewClient.onPageFinished(webView(activity), "https://news.example/story");
        View bookmark = activity.findViewById(R.id.bookmark_icon);
        // The first click adds the page, keyed by its URL in the static positions map; the second
        // removes it.
        bookmark.performClick();
        assertTrue(BookmarksViewModel.userBookmarkPositions.containsKey("https://news.example/story"));
        bookmark.performClick();
        assertFalse(BookmarksViewModel.userBookmarkPositions.containsKey("https://news.example/story"));
    }

    @Test
    public void httpPageShowsTheWarningOnce() {
        MiniBrowserActivity activity = open("http://plain.example/");
        View warning = activity.findViewById(R.id.http_warning_layout);
        // Only an http page, once finished, shows the warning.
        activity.webViewClient.onPageStarted(webView(activity), "http://plain.example/", null);
        activity.webViewClient.onPageFinished(webView(activity), "http://plain.example/");
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Dismissing hides the warning, and a later page finish does not bring it back.
        activity.findViewById(R.id.http_warning_dismiss).performClick();
        activity.webViewClient.onPageFinished(webView(activity), "https://plain.example/");
        assertEquals(View.GONE, warning.getVisibility());
    }
}
