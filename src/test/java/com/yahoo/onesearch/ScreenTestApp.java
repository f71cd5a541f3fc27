package com.yahoo.onesearch;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.yahoo.onesearch.bookmarks.BookmarksFragment;
import com.yahoo.onesearch.home.HomeFragment;
import com.yahoo.onesearch.search.SearchActivity;
import com.yahoo.onesearch.search.SearchFragment;
import com.yahoo.onesearch.searchAssist.SearchAssistFragment;
import com.yahoo.onesearch.tabs.AutomaticDataClearer;
import com.yahoo.onesearch.setting.SettingFragment;
import com.yahoo.onesearch.tabs.TabSwitcherActivity;
import com.yahoo.onesearch.setting.fragment.DescriptionFragment;
import com.yahoo.onesearch.setting.fragment.DevToolsFragment;
import com.yahoo.onesearch.ui.BaseFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import app.bookmarks.BookmarksViewModel;
import app.main.MainActivity2;
import app.setting.PreferenceViewModel;
import app.setting.SettingViewModel;
import app.launch.AppUrlResolver;
import app.search.assist.SearchAssistViewModel;
import app.tabs.AndroidFileDeleter;
import app.tabs.TabStorageCleaner;
import app.tabs.WebViewPreviewGenerator;
import app.viewmodel.TabsViewModel;
import app.tabs.FileWebViewPreviewPersister;
import app.tabs.TabRepository;
import app.tabs.WebViewSessionStorage;
import app.ui.region.RegionViewModel;
import app.viewmodel.MapViewModelFactory;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.HasAndroidInjector;
import e.a.a.search.api.SearchService;

/**
 * Test application for the settings, bookmarks and tab switcher screens: hands each screen the preferences, view
 * models and fragment injector the app's component gives it.
 */
public class ScreenTestApp extends Application implements HasAndroidInjector {
    public static final Map<Class<? extends ViewModel>, Provider<ViewModel>> VIEW_MODELS = new HashMap<>();
    public static SearchService searchService;
    public static TabRepository tabRepository;
    public static e.a.a.https.HttpsUpgrader httpsUpgrader;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return this::inject;
    }

    private void inject(Object target) {
        SharedPreferences prefs = getSharedPreferences("privacy_app_shared_prefs", MODE_PRIVATE);
        if (target instanceof MainActivity2) {
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragments = new HashMap<>();
            AndroidInjector.Factory<Object> factory = instance -> this::inject;
            for (Class<?> fragment : new Class<?>[] {BookmarksFragment.class, HomeFragment.class, SearchFragment.class, SearchAssistFragment.class, SettingFragment.class, DescriptionFragment.class, DevToolsFragment.class}) {
                fragments.put(fragment, () -> factory);
            }
            ((MainActivity2) target).sharedPrefs = prefs;
            ((MainActivity2) target).dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(fragments, Collections.emptyMap());
            ((MainActivity2) target).tabRepository = tabRepository;
            if (target instanceof SearchActivity) {
                SearchActivity activity = (SearchActivity) target;
                activity.webViewSessionStorage = new WebViewSessionStorage();
                activity.dataClearer = new AutomaticDataClearer(new TabStorageCleaner(this, activity.webViewSessionStorage, tabRepository));
                VIEW_MODELS.put(TabsViewModel.class, () -> new TabsViewModel(tabRepository, activity.dataClearer));
                activity.viewModelFactory = new MapViewModelFactory(VIEW_MODELS);
            }
            if (target instanceof TabSwitcherActivity) {
                ((TabSwitcherActivity) target).webViewSessionStorage = new WebViewSessionStorage();
                ((TabSwitcherActivity) target).webViewPreviewPersister = new FileWebViewPreviewPersister(this, new AndroidFileDeleter());
            }
        } else if (target instanceof BaseFragment) {
            VIEW_MODELS.put(SettingViewModel.class, () -> new SettingViewModel(prefs));
            VIEW_MODELS.put(PreferenceViewModel.class, () -> new PreferenceViewModel(this, prefs));
            VIEW_MODELS.put(RegionViewModel.class, () -> new RegionViewModel(prefs));
            VIEW_MODELS.put(BookmarksViewModel.class, () -> new BookmarksViewModel(this, prefs, searchService));
            VIEW_MODELS.put(SearchAssistViewModel.class, () -> new SearchAssistViewModel(searchService));
            if (target instanceof HomeFragment) {
                HomeFragment home = (HomeFragment) target;
                home.searchNetworkManager = searchService;
                home.tabRepository = tabRepository;
                home.tabSwitcherLogger = new WebViewPreviewGenerator();
                home.featureLogger = new FileWebViewPreviewPersister(this, new AndroidFileDeleter());
                home.urlDetector = new AppUrlResolver();
                home.httpsUpgrader = httpsUpgrader;
            } else if (target instanceof SearchFragment) {
                ((SearchFragment) target).urlDetector = new AppUrlResolver();
                ((SearchFragment) target).httpsUpgrader = httpsUpgrader;
            } else if (target instanceof SearchAssistFragment) {
                ((SearchAssistFragment) target).searchNetworkManager = searchService;
                ((SearchAssistFragment) target).httpsUpgrader = httpsUpgrader;
            }
            if (target instanceof BookmarksFragment) {
                ((BookmarksFragment) target).searchNetworkManager = searchService;
            }
            ((BaseFragment) target).sharedPrefs = prefs;
            ((BaseFragment) target).viewModelFactory = new MapViewModelFactory(VIEW_MODELS);
        }
    }
}
