/*
 * Runs the search screen end to end against the replacement server. open sets up the process
 * lifecycle, waits for the app's public key to be stored in preferences, then builds
 * SearchActivity from an intent and waits for its first fragment. Helpers reach the current
 * fragment (home, search assist or results), read the last URL the results web view loaded, and
 * write config switches into preferences the way a fetched config is kept. Tab rows are read on an
 * Rx single-thread scheduler, because the database may not be used on the main thread. Most checks
 * wait with await, since loads finish on other threads and reach the screen through the main
 * looper.
 */
package com.yahoo.onesearch.search;

import static testing.Await.await;
import static testing.Spinners.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.SearchApp;
import com.yahoo.onesearch.bookmarks.BookmarksActivity;
import com.yahoo.onesearch.home.HomeFragment;
import com.yahoo.onesearch.searchAssist.SearchAssistFragment;
import com.yahoo.onesearch.setting.SettingActivity;
import com.yahoo.onesearch.tabs.TabSwitcherActivity;
import com.yahoo.onesearch.ui.view.NavigationBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.config.FeatureConfig;
import app.db.AppComponentImpl;
import app.launch.WebNavigator;
import app.search.SearchListObserver;
import app.search.assist.SearchAssistAdapter;
import app.tabs.TabDao;
import app.tabs.Tab;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import stubs.server.ReplacementServer;
import testing.HttpsLists;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Set by open for each test, so every test reads tabs through the graph of its own
     * application.
     */
    private TabDao dao;
    /**
     * Kept so a test can pause and resume the same screen.
     */
    private ActivityController<SearchActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, before any screen is opened.
        ReplacementServer.ensureStarted();
    }

    /** The search screen as the launcher starts it (with the intent given), its home tab shown. */
    private SearchActivity open(Intent intent) throws Exception {
        // the manifest's lifecycle initializer, which reports the process start to the app
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        dao = graph().tabDao.get();
        // The screen is built only once public_key is stored, so every test starts with it
        // present.
        await(() -> prefs().getString("public_key", null) != null);

        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity activity = controller.get();
        // The first fragment is attached after setup returns, so it is awaited.
        await(() -> activity.getCurrentFragment() != null);
        return activity;
    }

    private static AppComponentImpl graph() {
        return (AppComponentImpl) ((SearchApp) RuntimeEnvironment.getApplication()).appComponent;
    }

    @Test
    public void emptyTableOpensHomeInNewTabThenSearchAssistSuggestionsAndSignedResults() throws Exception {
        // Must run before open, so the screen sees native search assist switched on.
        enable("nativeSA", "enable");
        SearchActivity activity = open(launch());
        home(activity);
        List<Tab> tabs = tabs();
        assertEquals(1, tabs.size());
        // The single new tab is also the selected one. The id is read on a worker thread for the
        // database.
        assertEquals(tabs.get(0).tabId, Single.fromCallable(dao::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet());

        // With native search assist in the config, the search box opens it
        activity.getCurrentFragment().requireView().findViewById(R.id.home_search_bar).performClick();
        // Both the fragment and its view are awaited, because the view is created later than the
        // fragment is set.
        await(() -> activity.getCurrentFragment() instanceof SearchAssistFragment && activity.getCurrentFragment().getView() != null);
        SearchAssistFragment assist = (SearchAssistFragment) activity.getCurrentFragment();
        ((EditText) assist.requireView().findViewById(R.id.edit_text)).setText("wea");
        // Suggestions come back from the server asynchronously, so the list is awaited before its
        // first title is checked.
        await(() -> assist.searchAssistAdapter.getItemCount() > 0);
        assertEquals("weather", assist.searchAssistAdapter.getCurrentList().get(0).title);
        // The code's own limit: 86 bytes (43 two-byte letters) or more clear the list and ask nothing
        ((EditText) assist.requireView().findViewById(R.id.edit_text)).setText(new String(new char[43]).replace('\0', '\u00e9'));
        // The list must empty again, showing that a query this long is not asked for.
        await(() -> assist.searchAssistAdapter.getItemCount() == 0);
        ((EditText) assist.requireView().findViewById(R.id.edit_text)).setText("wea");

        // Submitting loads the signed results page: the query only encrypted, as p with enct=p
        ((EditText) assist.requireView().findViewById(R.id.edit_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the results page whose URL carries enct=p, not just any load.
        await(() -> loadedUrl(activity) != null && loadedUrl(activity).contains("enct=p"));
        Uri results = Uri.parse(loadedUrl(activity));
        assertEquals("p", results.getQueryParameter("enct"));
        // The encrypted p value is longer than any plain three-letter query.
        assertTrue(results.getQueryParameter("p").length() > 20);
        // The clear text must not appear as a plain parameter value followed by another parameter.
        assertTrue(!results.toString().contains("wea&"));

        // a caller that gives no fr2 gets the signed search too
        WebNavigator.INSTANCE.searchWhenOnline(activity, prefs(), activity, activity.getCurrentFragment(), activity,
                graph().searchRepository.get(), "weather", null);
        // Waits until the results page has loaded a URL other than the first search.
        await(() -> !results.toString().equals(loadedUrl(activity)));
        // getQueryParameter gives an empty string, not null, so fr2 is present with no value.
        assertEquals("", Uri.parse(loadedUrl(activity)).getQueryParameter("fr2"));
    }

    @Test
    public void anEmptiedTabListMakesOneNewTabThoughItComesOncePerDeletedTab() throws Exception {
        SearchActivity activity = open(launch());
        home(activity);
        // Clear all deletes tab by tab, so the tab list can come empty twice
        SearchListObserver observer = new SearchListObserver(activity);
        // Two empty lists in a row, as two tab deletions deliver them. Only the first may lead to
        // a new tab.
        observer.onChanged(Collections.emptyList());
        observer.onChanged(Collections.emptyList());
        // The home tab plus one new tab makes two.
        await(() -> tabs().size() > 1);
        // The pause gives a second insert time to show up before the exact count is checked.
        Thread.sleep(200);
        assertEquals(2, tabs().size());
    }

    private List<Tab> tabs() {
        // The read runs on the single scheduler and blocks the test until the row list is back.
        return Single.fromCallable(dao::getAllTabs).subscribeOn(Schedulers.single()).blockingGet();
    }

    @Test
    public void assistCopiesASuggestionIntoTheFieldAndOpensATypedHttpAddressOnHttps() throws Exception {
        SearchActivity activity = open(launch());
        // Loaded after open, so the https upgrade has its lists when addresses are typed.
        HttpsLists.load((SearchApp) activity.getApplication());
        home(activity);
        SearchAssistFragment assist = assist(activity);
        EditText field = assist.requireView().findViewById(R.id.edit_text);
        field.setText("wea");
        await(() -> assist.searchAssistAdapter.getItemCount() > 0);
        // A manual layout creates the row view holders, which the list would not make without a
        // window.
        RecyclerView list = assist.requireView().findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((SearchAssistAdapter.SearchAssistViewHolder) list.findViewHolderForAdapterPosition(0)).getAppendingView().performClick();
        // The appending view copies the suggestion's title into the field instead of searching.
        assertEquals("weather", field.getText().toString());

        // A typed http address on a listed host is loaded over https.
        field.setText("http://www.listed.example/page");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> loadedUrl(activity) != null);
        assertEquals("https://www.listed.example/page", loadedUrl(activity));

        // search assist left before the upgrade check answers: the search is dropped, the app goes on
        SearchAssistFragment left = assist(activity);
        ((EditText) left.requireView().findViewById(R.id.edit_text)).setText("http://unlisted.example/");
        ((EditText) left.requireView().findViewById(R.id.edit_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Removes search assist while the upgrade check for the unlisted address may still be
        // running.
        activity.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        // The pause and the looper drain let a late answer arrive after removal. The test passes
        // only if nothing throws.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's preferences, where the settings and the fetched config are kept. */
    private static SharedPreferences prefs() {
        return ((SearchApp) RuntimeEnvironment.getApplication()).sharedPrefs;
    }

    /** Turns one config section's switch on, as a fetched config would. */
    private static void enable(String section, String key) {
        // A single section with one key set to true.
        FeatureConfig config = new FeatureConfig();
        config.putValue(section, Collections.singletonMap(key, true));
        // The JSON goes under FeatureConfig's simple class name. apply updates the in-memory
        // preferences at once, so a screen opened next sees it.
        prefs().edit().putString(FeatureConfig.class.getSimpleName(), new Gson().toJson(config)).apply();
    }

    private static Intent launch() {
        // A plain explicit intent, as the launcher starts the screen, with no action and no data.
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
    }

    private static HomeFragment home(SearchActivity activity) throws Exception {
        // Waits for the home fragment and its view, since fragment changes commit after the calls
        // that ask for them.
        await(() -> activity.getCurrentFragment() instanceof HomeFragment && activity.getCurrentFragment().getView() != null);
        return (HomeFragment) activity.getCurrentFragment();
    }

    /** Search assist as the search box opens it. */
    private static SearchAssistFragment assist(SearchActivity activity) throws Exception {
        // Opens search assist with no initial text, as the search box does.
        activity.showSearchAssist(null);
        await(() -> activity.getCurrentFragment() instanceof SearchAssistFragment && activity.getCurrentFragment().getView() != null);
        return (SearchAssistFragment) activity.getCurrentFragment();
    }

    /** The URL the results page now shown has loaded; null while no results page shows one. */
    private static String loadedUrl(SearchActivity activity) {
        // Null unless a results fragment is current and has a view.
        return activity.getCurrentFragment() instanceof SearchFragment && activity.getCurrentFragment().getView() != null
                ? shadowOf(((SearchFragment) activity.getCurrentFragment()).search_web_view).getLastLoadedUrl() : null;
    }

    /** The results page showing url, as a search or a link hands it over. */
    private static SearchFragment results(SearchActivity activity, String url) throws Exception {
        // Waits for home first, so the search is made from the screen's settled state.
        home(activity);
        // The URL is passed as the search text and is loaded as is, which the wait below checks.
        activity.search(url);
        await(() -> url.equals(loadedUrl(activity)));
        return (SearchFragment) activity.getCurrentFragment();
    }

    @Test
    public void homeNavBarOpensTheTabsAndTheMoreMenuSettingsAndBookmarks() throws Exception {
        SearchActivity activity = open(launch());
        NavigationBar bar = home(activity).requireView().findViewById(R.id.navi_container);

        // The tab box starts the tab switcher screen.
        bar.tabBox.performClick();
        assertEquals(TabSwitcherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // More opens a dialog, and each entry in it starts its own screen, so the menu is reopened
        // for the second entry.
        bar.more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bar.more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bookmark).performClick();
        assertEquals(BookmarksActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeRegionCancelRestoresTheSpinnerAndConfirmSavesRegionAndLanguage() throws Exception {
        // Region switching must be on in the config for the spinner to offer the region dialog.
        enable("intlSupport", "allowSwitching");
        SearchActivity activity = open(launch());
        Spinner spinner = home(activity).requireView().findViewById(R.id.region_language_spinner);
        // Re-picking the current position gives the baseline that the cancel cases must return to.
        pick(spinner, spinner.getSelectedItemPosition());
        int accepted = spinner.getSelectedItemPosition();

        // Picking another item opens a confirmation dialog instead of applying the choice.
        pick(spinner, 3);
        // Cancel restores the spinner to the accepted item and stores no region.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        pick(spinner, spinner.getSelectedItemPosition());
        assertEquals(accepted, spinner.getSelectedItemPosition());
        assertNull(activity.sharedPrefs.getString("region", null));
        // the back key cancels as the button does
        pick(spinner, 2);
        ShadowDialog.getLatestDialog().onBackPressed();
        pick(spinner, spinner.getSelectedItemPosition());
        assertEquals(accepted, spinner.getSelectedItemPosition());

        // Item 3 is confirmed this time, and the assertions show it stands for region CA with
        // language fr.
        pick(spinner, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("CA", activity.sharedPrefs.getString("region", null));
        assertEquals("fr", activity.sharedPrefs.getString("language", null));
    }

    @Test
    public void viewLinkOnAnotherHostIsSearchedAsIs() throws Exception {
        // A view link on a host other than the app's own is loaded unchanged.
        String link = "https://news.example/story?id=7";
        SearchActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SearchActivity.class));
        await(() -> loadedUrl(activity) != null);
        assertEquals(link, loadedUrl(activity));
    }

    @Test
    public void viewLinkOnTheOwnHostBelowTheStrictSettingAsksThenSearchesWithThePartnerParameters() throws Exception {
        String link = "https://www.search.example/yhs/search?p=x1y2&enct=p&hspart=other&vm=i";
        Context context = RuntimeEnvironment.getApplication();
        // Strict safe search is stored before the screen opens, so the link, which asks for a
        // looser setting, triggers the question.
        prefs().edit().putString("safe_search", context.getString(R.string.preferences_safe_search_strict_value)).apply();
        SearchActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(context, SearchActivity.class));
        // The dialog comes first and the screen stays on home until it is answered.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);

        // Consenting loads the link's search.
        ShadowDialog.getLatestDialog().findViewById(R.id.consent).performClick();
        await(() -> loadedUrl(activity) != null);
        Uri loaded = Uri.parse(loadedUrl(activity));
        assertEquals("x1y2", loaded.getQueryParameter("p"));
        // The query is kept, but the link's hspart is replaced and bundleKey carries this app's
        // package name.
        assertEquals("ono", loaded.getQueryParameter("hspart"));
        assertEquals(activity.getPackageName(), loaded.getQueryParameter("bundleKey"));
    }

    @Test
    public void widgetIntentOpensSearchAssistInItsTab() throws Exception {
        enable("nativeSA", "enable");
        // With native search assist on, the widget extra makes the screen open assist instead of
        // home.
        SearchActivity activity = open(launch().putExtra("WIDGET_SEARCH_EXTRA", true));
        await(() -> activity.getCurrentFragment() instanceof SearchAssistFragment && activity.getCurrentFragment().getView() != null);
        // Search assist belongs to the selected tab.
        assertEquals(Single.fromCallable(dao::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet(),
                activity.getCurrentFragment().getTabId());
    }

    @Test
    public void resultsReloadOnSafeSearchChangeBackForwardAndMoreShare() throws Exception {
        // browserEnable must be on for the results page to host back and forward navigation in its
        // own web view.
        enable("browserEnable", "enable");
        SearchActivity activity = open(launch());
        SearchFragment page = results(activity, "https://www.search.example/yhs/search?p=a&vm=i");
        ShadowWebView web = shadowOf(page.search_web_view);
        // Changing safe search to r takes effect on the next resume.
        activity.sharedPrefs.edit().putString("safe_search", "r").apply();
        controller.pause().resume();
        // The vm parameter follows the setting: vm=i in the original URL becomes vm=r.
        assertEquals("https://www.search.example/yhs/search?p=a&vm=r", web.getLastLoadedUrl());

        // The shadow history gets two entries, so back and forward have somewhere to go.
        web.pushEntryToHistory("https://www.search.example/yhs/search?p=a");
        web.pushEntryToHistory("https://news.example/story");
        NavigationBar bar = page.requireView().findViewById(R.id.navi_container);

        // Back and forward move through that history, which getOriginalUrl reflects.
        bar.back.performClick();
        assertEquals("https://www.search.example/yhs/search?p=a", page.search_web_view.getOriginalUrl());
        bar.forward.performClick();
        assertEquals("https://news.example/story", page.search_web_view.getOriginalUrl());

        // Shared without the app's own parameters, marked as a share
        page.webViewClient.onPageFinished(page.search_web_view, "https://news.example/story?id=7&fr=app");
        // A finished page with fr=app becomes the page the share entry sends.
        bar.more.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // fr=app is dropped and source=share is added, so id=7&fr=app becomes id=7&source=share.
        assertEquals("id=7&source=share", Uri.parse(shared.getStringExtra(Intent.EXTRA_TEXT)).getQuery());
    }

    @Test
    public void listedHttpLinkIsReloadedAsHttpsUnderTheBadgeAndOtherPagesSwitchIt() throws Exception {
        // The http-to-https switch must be on in the config for the badge and upgrades to work.
        enable("http2Https", "enable");
        SearchActivity activity = open(launch());
        // Loads the lists that decide which http hosts are upgraded.
        HttpsLists.load((SearchApp) activity.getApplication());
        SearchFragment page = results(activity, "https://www.search.example/yhs/search?p=a");
        View badge = page.requireView().findViewById(R.id.http2https_button);
        View unprotected = page.requireView().findViewById(R.id.http2https_disable_button);

        // A listed http address is loaded over https, and the protected badge shows.
        ask(page, "http://www.listed.example/page");
        assertEquals("https://www.listed.example/page", shadowOf(page.search_web_view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // An unlisted http address shows the unprotected badge in place of the protected one.
        ask(page, "http://unlisted.example/");
        assertEquals(View.VISIBLE, unprotected.getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        // With the secure setting off a listed page stays on http, and the badge tells it once
        activity.sharedPrefs.edit().putBoolean("secure_enabled", false).apply();
        // Two asks for the same listed page with the setting off keep the badge on but show only
        // one toast.
        ask(page, "http://www.listed.example/page");
        ask(page, "http://www.listed.example/page");
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The toast count shows that the second ask adds no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The results web view asking its client, on the web view's own thread, whether to load a main-frame page. */
    private static void ask(SearchFragment page, String url) throws Exception {
        // Describes a main-frame GET that follows a gesture, is not a redirect and has no headers.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        Executors.newSingleThreadExecutor().submit(() -> page.webViewClient.shouldInterceptRequest(page.search_web_view, request)).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadAsksForStorageThenEnqueues() throws Exception {
        SearchActivity activity = open(launch());
        SearchFragment page = results(activity, "https://www.search.example/yhs/search?p=a");
        // The download gives a user agent, a content disposition naming the file, a PDF type and a
        // length.
        shadowOf(page.search_web_view).getDownloadListener().onDownloadStart("https://cdn.provider.example/files/report.pdf",
                "agent", "attachment; filename=report.pdf", "application/pdf", 10);
        // Storage permission is asked for before anything else happens.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // No dialog yet: the confirmation comes only after the permission is granted.
        assertNull(ShadowDialog.getLatestDialog());

        // The grant is recorded on the application's shadow and then reported to the activity as
        // the user's answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming enqueues exactly one download.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest enqueued = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("https://cdn.provider.example/files/report.pdf", enqueued.getUri().toString());
        // The destination file takes its name from the content disposition.
        assertEquals("report.pdf", enqueued.getDestination().getLastPathSegment());
        // The user agent passed to onDownloadStart becomes the request's User-Agent header.
        assertEquals(Pair.create("User-Agent", "agent"), enqueued.getRequestHeaders().get(0));
    }

    @Test
    public void fileChooserResultReachesThePage() throws Exception {
        SearchActivity activity = open(launch());
        SearchFragment page = results(activity, "https://www.search.example/yhs/search?p=a");
        // Holds whatever URIs the page's callback receives.
        Uri[][] chosen = new Uri[1][];
        // The chooser params ask for any type in open mode, and createIntent gives the GET_CONTENT
        // intent the screen starts.
        shadowOf(page.search_web_view).getWebChromeClient().onShowFileChooser(page.search_web_view, uris -> chosen[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[] {"*/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                });
        // The chooser start is posted, so the looper is drained before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        // receiveResult delivers the result to the activity as the system would after the chooser
        // returns.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/report.pdf")));
        // The chosen URI reaches the page's callback as the first element.
        assertEquals(Uri.parse("content://files/report.pdf"), chosen[0][0]);
    }
}
