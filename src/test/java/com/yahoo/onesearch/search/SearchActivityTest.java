package com.yahoo.onesearch.search;

import static testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.ScreenTestApp;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.home.HomeFragment;
import com.yahoo.onesearch.searchAssist.SearchAssistFragment;
import com.yahoo.onesearch.tabs.AutomaticDataClearer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.https.bloom.BloomFilterFactoryImpl;
import app.https.storage.FalsePositiveDomainDaoImpl;
import app.https.storage.HttpsBloomFilterSpecDaoImpl;
import app.https.storage.UserAllowDomainDaoImpl;
import com.squareup.moshi.Moshi;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;
import com.yahoo.onesearch.injection.HttpsFalsePositiveDomainAdapter;
import e.a.a.https.HttpsUpgraderImpl;
import app.search.SearchRepository;
import app.tabs.AndroidFileDeleter;
import app.tabs.FileWebViewPreviewPersister;
import app.tabs.Tab;
import app.tabs.TabDaoImpl;
import app.tabs.TabDataRepository;
import app.tabs.WebViewSessionStorage;
import app.viewmodel.SearchViewModel;
import app.launch.PublicKeyManager;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestApp.class)
public class SearchActivityTest {

    @Test
    public void emptyTableOpensHomeInNewTabThenSearchPageAssistSuggestionsAndSignedResults() throws Exception {
        ReplacementServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE);
        AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, "app_database").build();
        TabDaoImpl dao = new TabDaoImpl(database);
        ScreenTestApp.tabRepository = new TabDataRepository(dao, new FileWebViewPreviewPersister(context, new AndroidFileDeleter()), context);
        ScreenTestApp.searchService = new SearchRepository(context, prefs);
        ScreenTestApp.VIEW_MODELS.put(SearchViewModel.class, () -> new SearchViewModel(ScreenTestApp.searchService,
                new WebViewSessionStorage(), ScreenTestApp.tabRepository, new UserAllowDomainDaoImpl(database)));
        BinaryDataStore store = new BinaryDataStore(context);
        HttpsBloomFilterSpecDaoImpl specDao = new HttpsBloomFilterSpecDaoImpl(database);
        FalsePositiveDomainDaoImpl falsePositiveDao = new FalsePositiveDomainDaoImpl(database);
        HttpsDataPersister persister = new HttpsDataPersister(store, specDao, falsePositiveDao, database, context,
                new Moshi.Builder().add(new HttpsFalsePositiveDomainAdapter()).build());
        ScreenTestApp.httpsUpgrader = new HttpsUpgraderImpl(new BloomFilterFactoryImpl(specDao, store, persister),
                falsePositiveDao, new UserAllowDomainDaoImpl(database), prefs);
        PublicKeyManager.instance.fetchPublicKey(ScreenTestApp.searchService, prefs);
        await(() -> prefs.getString("public_key", null) != null);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The process start, which the app's process lifecycle observer reports
        ((AutomaticDataClearer) activity.dataClearer).onAppForegrounded();
        await(() -> activity.getCurrentFragment() instanceof HomeFragment);
        List<Tab> tabs = Single.fromCallable(dao::getAllTabs).subscribeOn(Schedulers.single()).blockingGet();
        assertEquals(1, tabs.size());
        assertEquals(tabs.get(0).tabId, Single.fromCallable(dao::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet());

        // Without native search assist in the config, the search box opens the search page
        activity.getCurrentFragment().requireView().findViewById(R.id.home_search_bar).performClick();
        await(() -> activity.getCurrentFragment() instanceof SearchFragment);
        activity.showSearchAssist(null);
        await(() -> activity.getCurrentFragment() instanceof SearchAssistFragment && activity.getCurrentFragment().getView() != null);
        SearchAssistFragment assist = (SearchAssistFragment) activity.getCurrentFragment();
        ((EditText) assist.requireView().findViewById(R.id.edit_text)).setText("wea");
        await(() -> assist.searchAssistAdapter.getItemCount() > 0);
        assertEquals("weather", assist.searchAssistAdapter.getCurrentList().get(0).title);

        // Submitting loads the signed results page: the query only encrypted, as p with enct=p
        ((EditText) assist.requireView().findViewById(R.id.edit_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> activity.getCurrentFragment() instanceof SearchFragment
                && shadowOf(((SearchFragment) activity.getCurrentFragment()).search_web_view).getLastLoadedUrl() != null
                && shadowOf(((SearchFragment) activity.getCurrentFragment()).search_web_view).getLastLoadedUrl().contains("enct=p"));
        Uri results = Uri.parse(shadowOf(((SearchFragment) activity.getCurrentFragment()).search_web_view).getLastLoadedUrl());
        assertEquals("p", results.getQueryParameter("enct"));
        assertTrue(results.getQueryParameter("p").length() > 20);
        assertTrue(!results.toString().contains("wea&"));
    }
}
