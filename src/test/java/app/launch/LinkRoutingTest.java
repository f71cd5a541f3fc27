/*
 * Checks how links are routed, using the app's own UrlResolver from its dependency graph together
 * with WebNavigator.handleNavigation, while the shadowed activity records whatever it starts.
 * route resolves a URL and then passes the resulting action to handleNavigation. The cases covered
 * are a mailto link, an external web link and an intent link whose target app is not installed.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import app.db.AppComponentImpl;

import com.yahoo.onesearch.SearchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links in a page, resolved by the app's UrlResolver and routed by WebNavigator.handleNavigation (tel links: MiniBrowserActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {
    /**
     * setup() takes the activity to a running state, so the activities it starts are recorded by
     * its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UrlResolver resolver = ((AppComponentImpl) ((SearchApp) RuntimeEnvironment.getApplication()).appComponent)
            .appModule.provideUrlDetector();

    private void route(WebView view, String url) {
        WebNavigator.INSTANCE.handleNavigation(view, resolver.resolve(Uri.parse(url)), activity);
    }

    @Test
    public void mailtoLinkOpensTheEmailChooser() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "mail.example.Compose";
        // A matching app is registered for this exact SENDTO intent, so the mail route has an app
        // to offer.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:team@mail.example")), mailApp);
        // No WebView is passed because both the mail and the web routes start activities instead
        // of loading a page.
        route(null, "mailto:team@mail.example");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:team@mail.example"), email.getData());
    }

    @Test
    public void externalWebLinkOpensTheMiniBrowser() {
        route(null, "https://news.example/story");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yahoo.onesearch.minibrowser.MiniBrowserActivity", started.getComponent().getClassName());
        assertEquals("https://news.example/story", started.getStringExtra("url"));
    }

    @Test
    public void intentLinkWithoutAppLoadsItsFallbackUrl() {
        // A real WebView is needed here, because the fallback URL is loaded into it and its shadow
        // records the load.
        WebView view = new WebView(activity);
        // No app is installed for that package, so the percent-encoded fallback URL is decoded and
        // loaded.
        route(view, "intent://scan/#Intent;scheme=zxing;package=scanner.example;"
                + "S.browser_fallback_url=https%3A%2F%2Fscanner.example%2Fget;end");
        assertEquals("https://scanner.example/get", shadowOf(view).getLastLoadedUrl());
    }
}
