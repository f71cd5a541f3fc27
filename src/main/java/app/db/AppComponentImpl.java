/*
 * Builds the object graph once from its modules, the SearchApp and a ServiceFactory, then hands it
 * out in two ways. injectApplication fills SearchApp and gives it a dispatcher over a class-keyed
 * map of injector-factory providers; when a screen is injected, the matching factory's create
 * builds an injector whose inject reads the enclosing component's providers at that moment.
 * Memoized providers give one shared object, while unscoped ones and the explicit new calls give
 * fresh objects per screen. The constructor must finish before any injection, since the injectors
 * read fields it assigns.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.bookmarks.BookmarksViewModel;
import app.bookmarks.BookmarksViewModelFactory;
import app.database.DatabaseMigrations;
import e.a.a.https.HttpsUpgrader;
import app.https.bloom.BloomFilterFactory;
import app.https.storage.BinaryDataStoreFactory;
import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.HttpsBloomFilterSpecDao;
import app.https.storage.HttpsDataPersisterFactory;
import app.https.storage.UserAllowDomainDao;
import app.search.SearchRepository;
import app.search.SearchRepositoryFactory;
import e.a.a.search.api.SearchService;
import e.a.a.search.api.ServiceFactory;
import app.search.assist.SearchAssistFactory;
import app.search.assist.SearchAssistViewModel;
import app.setting.PreferenceViewModel;
import app.setting.PreferenceViewModelFactory;
import app.setting.SettingViewModel;
import app.setting.SettingViewModelFactory;
import app.tabs.FileDeleter;
import app.tabs.TabStateProvider;
import app.tabs.TabDao;
import app.tabs.TabCleaner;
import app.tabs.TabDataRepository;
import app.tabs.TabDataRepositoryFactory;
import app.tabs.WebViewPreviewGenerator;
import app.tabs.WebViewPreviewPersister;
import app.tabs.WebViewSessionStorage;
import app.ui.region.RegionViewModel;
import app.ui.region.RegionViewModelFactory;
import app.viewmodel.MapViewModelFactory;
import app.viewmodel.SearchViewModel;
import app.viewmodel.SearchViewModelFactory;
import app.viewmodel.TabsViewModel;
import app.viewmodel.TabsViewModelFactory;
import app.widget.WidgetInstallChecker;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

import com.yahoo.onesearch.SearchApp;
import com.yahoo.onesearch.bookmarks.BookmarksActivity;
import com.yahoo.onesearch.bookmarks.BookmarksFragment;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.home.HomeFragment;
import com.yahoo.onesearch.home.MainActivity;
import com.yahoo.onesearch.http2https.HttpsUpgradeNetworkManager;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;
import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;
import com.yahoo.onesearch.onboarding.OnboardingActivity;
import com.yahoo.onesearch.search.SearchActivity;
import com.yahoo.onesearch.search.SearchFragment;
import com.yahoo.onesearch.searchAssist.SearchAssistFragment;
import com.yahoo.onesearch.setting.SettingActivity;
import com.yahoo.onesearch.setting.SettingFragment;
import com.yahoo.onesearch.setting.fragment.DescriptionFragment;
import com.yahoo.onesearch.setting.fragment.DevToolsFragment;
import com.yahoo.onesearch.tabs.TabSwitcherActivity;
import com.squareup.moshi.Moshi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Dependency graph for the app. Each Provider field is wired once in the constructor, and the
 * inner injector classes copy values from these providers into activity and fragment fields when
 * inject runs.
 */
public final class AppComponentImpl implements AppComponent {

	/**
	 * Kept as an instance because the static DAO helpers, as in newTabDataRepository, take the
	 * module object itself rather than a provider.
	 */
	public final DaoModule daoModule;
	public final HttpsModule httpsModule;
	/**
	 * Read at injection time by the SearchFragment, HomeFragment and MiniBrowserActivity injectors
	 * for provideUrlDetector.
	 */
	public final AppModule appModule;
	/**
	 * Fourteen injector-factory providers, one per screen class, each built with this component
	 * and entered under its class by getInjectorMap.
	 */
	public Provider<Object> mainActivityInjectorFactoryProvider;
	public Provider<Object> searchActivityInjectorFactoryProvider;
	public Provider<Object> settingActivityInjectorFactoryProvider;
	public Provider<Object> onboardingActivityInjectorFactoryProvider;
	public Provider<Object> miniBrowserActivityInjectorFactoryProvider;
	public Provider<Object> bookmarksActivityInjectorFactoryProvider;
	public Provider<Object> tabSwitcherActivityInjectorFactoryProvider;
	public Provider<Object> homeFragmentInjectorFactoryProvider;
	public Provider<Object> searchFragmentInjectorFactoryProvider;
	public Provider<Object> settingFragmentInjectorFactoryProvider;
	public Provider<Object> descriptionFragmentInjectorFactoryProvider;
	public Provider<Object> devToolsFragmentInjectorFactoryProvider;
	public Provider<Object> bookmarksFragmentInjectorFactoryProvider;
	public Provider<Object> searchAssistFragmentInjectorFactoryProvider;
	/**
	 * Typed as Provider so holders only call get(); whether that call caches depends on the
	 * DoubleCheck wrapping chosen in the constructor.
	 */
	public Provider<SearchApp> application;
	public Provider<Context> context;
	public Provider<SharedPreferences> sharedPreferences;
	public Provider<SearchRepository> searchRepository;
	public Provider<DatabaseMigrations> databaseMigrations;
	public Provider<AppDatabase> appDatabase;
	public Provider<FileDeleter> fileDeleter;
	public Provider<WebViewPreviewPersister> webViewPreviewPersister;
	public Provider<TabDao> tabDao;
	public Provider<TabDataRepository> tabDataRepository;
	public Provider<WebViewSessionStorage> webViewSessionStorage;
	public Provider<TabCleaner> tabCleaner;
	/**
	 * Typed TabStateProvider; its value is what SearchApp, SearchActivity and the tabs view model
	 * receive as their dataClearer.
	 */
	public Provider<TabStateProvider> dataClearer;
	public Provider<HttpsBloomFilterSpecDao> bloomFilterSpecDao;
	public Provider<BinaryDataStore> binaryDataStore;
	public Provider<UserAllowDomainDao> userAllowDomainDao;
	public Provider<Moshi> moshi;
	public Provider<HttpsDataPersister> httpsDataPersister;
	public Provider<BloomFilterFactory> bloomFilterFactory;
	public Provider<FalsePositiveDomainDao> falsePositiveDomainDao;
	public Provider<HttpsUpgrader> httpsUpgrader;
	public Provider<ServiceFactory> serviceFactory;
	public Provider<SearchService> searchService;
	public Provider<SearchViewModel> searchViewModel;
	public Provider<SettingViewModel> settingViewModel;
	public Provider<PreferenceViewModel> preferenceViewModel;
	public Provider<BookmarksViewModel> bookmarksViewModel;
	public Provider<RegionViewModel> regionViewModel;
	public Provider<SearchAssistViewModel> searchAssistViewModel;
	public Provider<TabsViewModel> tabsViewModel;

	/**
	 * Providers are assigned in dependency order. Each factory is handed the current value of its
	 * input fields, so a provider built before its input is assigned would hold null and fail on
	 * the first get(). For example, context must follow application, and appDatabase must follow
	 * databaseMigrations.
	 */
	public AppComponentImpl(AppModule appModule, DatabaseModule databaseModule, DaoModule daoModule, CleanerModule cleanerModule, HttpsModule httpsModule, SearchApp app, ServiceFactory factory, MainActivityInjectorFactoryProvider unused) {
		this.daoModule = daoModule;
		this.httpsModule = httpsModule;
		this.appModule = appModule;
		// These receive only this component, so their place in the sequence does not depend on the
		// fields below. The injectors they lead to read those fields only when inject runs.
		mainActivityInjectorFactoryProvider = new MainActivityInjectorFactoryProvider(this);
		searchActivityInjectorFactoryProvider = new SearchActivityInjectorFactoryProvider(this);
		settingActivityInjectorFactoryProvider = new SettingActivityInjectorFactoryProvider(this);
		onboardingActivityInjectorFactoryProvider = new OnboardingActivityInjectorFactoryProvider(this);
		miniBrowserActivityInjectorFactoryProvider = new MiniBrowserActivityInjectorFactoryProvider(this);
		bookmarksActivityInjectorFactoryProvider = new BookmarksActivityInjectorFactoryProvider(this);
		tabSwitcherActivityInjectorFactoryProvider = new TabSwitcherActivityInjectorFactoryProvider(this);
		homeFragmentInjectorFactoryProvider = new HomeFragmentInjectorFactoryProvider(this);
		searchFragmentInjectorFactoryProvider = new SearchFragmentInjectorFactoryProvider(this);
		settingFragmentInjectorFactoryProvider = new SettingFragmentInjectorFactoryProvider(this);
		descriptionFragmentInjectorFactoryProvider = new DescriptionFragmentInjectorFactoryProvider(this);
		devToolsFragmentInjectorFactoryProvider = new DevToolsFragmentInjectorFactoryProvider(this);
		bookmarksFragmentInjectorFactoryProvider = new BookmarksFragmentInjectorFactoryProvider(this);
		searchAssistFragmentInjectorFactoryProvider = new SearchAssistFragmentInjectorFactoryProvider(this);
		// Fails with NullPointerException and this message when app is null, before any provider
		// that would hold it is built.
		dagger.internal.Preconditions.checkNotNull(app, "instance cannot be null");
		// Hands back this same app object on every get().
		application = InstanceFactory.create(app);
		// DoubleCheck memoizes: the first get() builds the value and every later get() returns it.
		// Context, preferences, the database and the other providers wrapped this way therefore
		// exist once per component.
		context = DoubleCheck.provider(new ContextProvider(appModule, application));
		sharedPreferences = DoubleCheck.provider(new SharedPreferencesProvider(appModule, context));
		// This memoized repository is what SearchApp receives as its networkManager.
		searchRepository = DoubleCheck.provider(new SearchRepositoryFactory(context, sharedPreferences));
		databaseMigrations = DoubleCheck.provider(new DatabaseMigrationsProvider(databaseModule, context));
		// The database needs both context and migrations; all three are memoized, so the first
		// appDatabase.get() also creates whichever of the other two does not yet exist.
		appDatabase = DoubleCheck.provider(new AppDatabaseProvider(databaseModule, context, databaseMigrations));
		// Not wrapped in DoubleCheck, so nothing here caches the result and each get() goes back
		// to the factory. The same holds for every DAO, repository, cleaner and view-model
		// provider below that lacks DoubleCheck.
		fileDeleter = new FileDeleterProvider(appModule);
		webViewPreviewPersister = DoubleCheck.provider(new WebViewPreviewPersisterProvider(appModule, context, fileDeleter));
		// This DAO provider re-reads appDatabase on each get(), but appDatabase is memoized, so
		// every DAO comes from the one database.
		tabDao = new TabDaoProvider(daoModule, appDatabase);
		// Unscoped: every get() yields a new repository over the shared preview persister and
		// context; tabCleaner and two view models draw through it.
		tabDataRepository = new TabDataRepositoryFactory(tabDao, webViewPreviewPersister, context);
		webViewSessionStorage = DoubleCheck.provider(new WebViewSessionStorageProvider(appModule));
		tabCleaner = new TabCleanerProvider(cleanerModule, context, (Provider) tabDataRepository, webViewSessionStorage);
		// DoubleCheck makes the clearer one object for the component, even though tabCleaner below
		// it is unscoped.
		dataClearer = DoubleCheck.provider(new DataClearerProvider(cleanerModule, tabCleaner));
		bloomFilterSpecDao = new HttpsBloomFilterSpecDaoProvider(daoModule, appDatabase);
		// Unscoped store factory fed to both the HTTPS persister and the bloom filter factory.
		binaryDataStore = new BinaryDataStoreFactory(context);
		userAllowDomainDao = new UserAllowDomainDaoProvider(daoModule, appDatabase);
		moshi = DoubleCheck.provider(new SerializerProvider(httpsModule));
		falsePositiveDomainDao = new FalsePositiveDomainDaoProvider(daoModule, appDatabase);
		// Unscoped: each get() builds a new persister over the same memoized database, context and
		// Moshi instance.
		httpsDataPersister = new HttpsDataPersisterFactory(binaryDataStore, bloomFilterSpecDao, falsePositiveDomainDao, appDatabase, context, moshi);
		bloomFilterFactory = new BloomFilterFactoryProvider(httpsModule, bloomFilterSpecDao, binaryDataStore, httpsDataPersister);
		// Memoized, so SearchApp and every screen given an upgrader share a single instance.
		httpsUpgrader = DoubleCheck.provider(new HttpsUpgraderProvider(httpsModule, bloomFilterFactory, falsePositiveDomainDao, userAllowDomainDao, sharedPreferences));
		dagger.internal.Preconditions.checkNotNull(factory, "instance cannot be null");
		// Like application, the given factory is returned as it is on every get(). searchService
		// builds its SearchService from it only once, through DoubleCheck.
		serviceFactory = InstanceFactory.create(factory);
		// Combines the given factory with the memoized context and preferences; three view models
		// and three screens share the one service built here.
		searchService = DoubleCheck.provider(new SearchServiceProvider(appModule, serviceFactory, context, sharedPreferences));
		// The view-model providers are unscoped, so each request through the view-model factory
		// asks these factories again instead of reusing a cached object.
		searchViewModel = new SearchViewModelFactory(searchService, webViewSessionStorage, (Provider) tabDataRepository, userAllowDomainDao);
		settingViewModel = new SettingViewModelFactory(sharedPreferences);
		preferenceViewModel = new PreferenceViewModelFactory(context, sharedPreferences);
		bookmarksViewModel = new BookmarksViewModelFactory(context, sharedPreferences, searchService);
		regionViewModel = new RegionViewModelFactory(sharedPreferences);
		searchAssistViewModel = new SearchAssistFactory(searchService);
		// The tabs view model gets the unscoped repository provider but the single memoized
		// clearer.
		tabsViewModel = new TabsViewModelFactory((Provider) tabDataRepository, dataClearer);
	}

	/**
	 * Builds the class-to-provider map behind the view-model factory. It is called on every
	 * injection below, so each injected screen gets its own map and factory object while the
	 * providers inside are shared. A null component throws NullPointerException.
	 */
	public static MapViewModelFactory createViewModelFactory(AppComponentImpl component) {
		if (component == null) {
			throw null;
		}
		// The argument 7 matches the count of entries put below. Adding a view model means adding
		// an entry here as well.
		HashMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(7);
		// Keys are view-model classes; each value is the provider field as it stands on the
		// component at this call.
		map.put(SearchViewModel.class, component.searchViewModel);
		map.put(SettingViewModel.class, component.settingViewModel);
		map.put(PreferenceViewModel.class, component.preferenceViewModel);
		map.put(BookmarksViewModel.class, component.bookmarksViewModel);
		map.put(RegionViewModel.class, component.regionViewModel);
		map.put(SearchAssistViewModel.class, component.searchAssistViewModel);
		map.put(TabsViewModel.class, component.tabsViewModel);
		// Seven entries are always put, so the empty branch is never taken here. Callers receive a
		// read-only map.
		Map viewModels = map.size() != 0 ? Collections.unmodifiableMap(map) : Collections.emptyMap();
		// The factory receives only the read-only map, so it cannot add or replace providers.
		return new MapViewModelFactory(viewModels);
	}

	/**
	 * Class-keyed map from which DispatchingAndroidInjector picks an injector factory. An instance
	 * whose class is not one of these fourteen keys gets no injector from it. The map is built
	 * afresh on every call, which means once per injected activity.
	 */
	public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getInjectorMap() {
		HashMap map = DaggerCollections.newLinkedHashMapWithExpectedSize(14);
		map.put(MainActivity.class, mainActivityInjectorFactoryProvider);
		map.put(SearchActivity.class, searchActivityInjectorFactoryProvider);
		map.put(SettingActivity.class, settingActivityInjectorFactoryProvider);
		map.put(OnboardingActivity.class, onboardingActivityInjectorFactoryProvider);
		map.put(MiniBrowserActivity.class, miniBrowserActivityInjectorFactoryProvider);
		map.put(BookmarksActivity.class, bookmarksActivityInjectorFactoryProvider);
		map.put(TabSwitcherActivity.class, tabSwitcherActivityInjectorFactoryProvider);
		map.put(HomeFragment.class, homeFragmentInjectorFactoryProvider);
		map.put(SearchFragment.class, searchFragmentInjectorFactoryProvider);
		map.put(SettingFragment.class, settingFragmentInjectorFactoryProvider);
		map.put(DescriptionFragment.class, descriptionFragmentInjectorFactoryProvider);
		map.put(DevToolsFragment.class, devToolsFragmentInjectorFactoryProvider);
		map.put(BookmarksFragment.class, bookmarksFragmentInjectorFactoryProvider);
		map.put(SearchAssistFragment.class, searchAssistFragmentInjectorFactoryProvider);
		// Always fourteen entries, so callers always receive the read-only wrapper.
		return map.size() != 0 ? Collections.unmodifiableMap(map) : Collections.emptyMap();
	}

	/**
	 * Fills the application's fields; the https network manager is new, the rest come from the
	 * providers above.
	 */
	@Override
	public void injectApplication(SearchApp instance) {
		// SearchApp gets its own dispatcher over a freshly built injector map.
		instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
		instance.sharedPrefs = sharedPreferences.get();
		instance.networkManager = searchRepository.get();
		instance.dataClearer = dataClearer.get();
		// Created outside any provider, so each call to injectApplication replaces the field with
		// a new manager.
		instance.httpsUpgradeNetworkManager = new HttpsUpgradeNetworkManager();
		instance.httpsUpgrader = httpsUpgrader.get();
		// The persister provider is unscoped, so this is a new persister that no other holder
		// shares.
		instance.httpsDataPersister = httpsDataPersister.get();
	}

	/**
	 * Builds a new TabDataRepository on every call, unlike the memoized providers. Each activity
	 * and HomeFragment gets its own instance, all sharing the single database, preview persister and
	 * context.
	 */
	public final TabDataRepository newTabDataRepository() {
		// Assembled from the same three inputs as the tabDataRepository provider, but called
		// directly; the static DAO helper gets the module and the memoized database.
		return new TabDataRepository(TabDaoProvider.provideTabDao(daoModule, appDatabase.get()), webViewPreviewPersister.get(), context.get());
	}

	/**
	 * The constructor argument is ignored. inject casts whatever instance it receives, so an
	 * instance of the wrong type fails with ClassCastException. The other injector classes follow
	 * the same pattern.
	 */
	public final class DescriptionFragmentInjector implements AndroidInjector {

		public DescriptionFragmentInjector(DescriptionFragment fragment) {

		}

		@Override
		public void inject(Object instance) {
			injectDescriptionFragment((DescriptionFragment) instance);
		}

		private DescriptionFragment injectDescriptionFragment(DescriptionFragment instance) {
			// Only preferences and a fresh view-model factory are set; the instance passed in is
			// the one filled and returned.
			instance.sharedPrefs = sharedPreferences.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			return instance;
		}
	}

	/**
	 * Like every factory class here, this one ignores its constructor argument and only casts the
	 * argument of create to the screen type.
	 */
	public final class BookmarksActivityInjectorFactory implements AndroidInjector.Factory {

		public BookmarksActivityInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// A new injector per create call; it keeps no reference to arg, and inject fills
			// whatever instance it is later given.
			return new BookmarksActivityInjector((BookmarksActivity) arg);
		}
	}

	public final class SearchFragmentInjector implements AndroidInjector {

		public SearchFragmentInjector(SearchFragment fragment) {

		}

		@Override
		public void inject(Object instance) {
			injectSearchFragment((SearchFragment) instance);
		}

		private SearchFragment injectSearchFragment(SearchFragment instance) {
			// Preferences and the view-model factory come first; the appModule check below guards
			// only the generator and url detector steps.
			instance.sharedPrefs = sharedPreferences.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			// appModule is final and set from the constructor's argument, so this throws
			// NullPointerException only when the component was built with a null appModule.
			if (appModule == null) {
				throw null;
			}
			// A new preview generator is built per injection, so two fragments never share one.
			WebViewPreviewGenerator previewGenerator = new WebViewPreviewGenerator();
			// A freshly constructed object is never null, so this check always passes.
			dagger.internal.Preconditions.checkNotNull(previewGenerator, "Cannot return null from a non-@Nullable @Provides method");
			// Generator and persister go through the fragment's setters rather than direct field
			// writes.
			instance.setPreviewGenerator(previewGenerator);
			instance.setPreviewPersister(webViewPreviewPersister.get());
			instance.urlDetector = appModule.provideUrlDetector();
			// The same memoized upgrader that SearchApp holds.
			instance.httpsUpgrader = httpsUpgrader.get();
			return instance;
		}
	}

	public final class SearchFragmentInjectorFactory implements AndroidInjector.Factory {

		public SearchFragmentInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// A new SearchFragmentInjector each time; a null arg passes the cast and still yields
			// a working injector.
			return new SearchFragmentInjector((SearchFragment) arg);
		}
	}

	/**
	 * Fills preferences, a fresh view-model factory, the shared search service as
	 * searchNetworkManager and the shared upgrader; no tab or preview objects.
	 */
	public final class SearchAssistFragmentInjector implements AndroidInjector {

		public SearchAssistFragmentInjector(SearchAssistFragment fragment) {

		}

		@Override
		public void inject(Object instance) {
			injectSearchAssistFragment((SearchAssistFragment) instance);
		}

		private SearchAssistFragment injectSearchAssistFragment(SearchAssistFragment instance) {
			instance.sharedPrefs = sharedPreferences.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			instance.searchNetworkManager = searchService.get();
			instance.httpsUpgrader = httpsUpgrader.get();
			return instance;
		}
	}

	public final class TabSwitcherActivityInjectorFactory implements AndroidInjector.Factory {

		public TabSwitcherActivityInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// Each create returns a separate injector, though all of them fill from the same
			// component providers.
			return new TabSwitcherActivityInjector((TabSwitcherActivity) arg);
		}
	}

	public final class OnboardingActivityInjectorFactory implements AndroidInjector.Factory {

		public OnboardingActivityInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// The cast is the only use of arg, so a non-onboarding object fails here rather than
			// at inject.
			return new OnboardingActivityInjector((OnboardingActivity) arg);
		}
	}

	public final class MainActivityInjector implements AndroidInjector {

		public MainActivityInjector(MainActivity activity) {

		}

		@Override
		public void inject(Object instance) {
			injectMainActivity((MainActivity) instance);
		}

		private MainActivity injectMainActivity(MainActivity instance) {
			// With an empty string-keyed map, lookups go by class only.
			instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
			instance.sharedPrefs = sharedPreferences.get();
			// Each MainActivity gets a new repository, and a HomeFragment injected under it gets
			// another, so the two are separate objects over the one database.
			instance.tabRepository = newTabDataRepository();
			return instance;
		}
	}

	/**
	 * The same two fields as the description fragment: preferences and a fresh view-model factory.
	 */
	public final class DevToolsFragmentInjector implements AndroidInjector {

		public DevToolsFragmentInjector(DevToolsFragment fragment) {

		}

		@Override
		public void inject(Object instance) {
			injectDevToolsFragment((DevToolsFragment) instance);
		}

		private DevToolsFragment injectDevToolsFragment(DevToolsFragment instance) {
			instance.sharedPrefs = sharedPreferences.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			return instance;
		}
	}

	public final class BookmarksFragmentInjector implements AndroidInjector {

		public BookmarksFragmentInjector(BookmarksFragment fragment) {

		}

		@Override
		public void inject(Object instance) {
			injectBookmarksFragment((BookmarksFragment) instance);
		}

		private BookmarksFragment injectBookmarksFragment(BookmarksFragment instance) {
			instance.sharedPrefs = sharedPreferences.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			// The memoized SearchService, the same one the bookmarks view model is built on.
			instance.searchNetworkManager = searchService.get();
			return instance;
		}
	}

	public final class HomeFragmentInjectorFactory implements AndroidInjector.Factory {

		public HomeFragmentInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// The injector built here is the one that fills the most fields of any screen.
			return new HomeFragmentInjector((HomeFragment) arg);
		}
	}

	public final class SettingActivityInjectorFactory implements AndroidInjector.Factory {

		public SettingActivityInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			return new SettingActivityInjector((SettingActivity) arg);
		}
	}

	public final class BookmarksFragmentInjectorFactory implements AndroidInjector.Factory {

		public BookmarksFragmentInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			return new BookmarksFragmentInjector((BookmarksFragment) arg);
		}
	}

	public final class DescriptionFragmentInjectorFactory implements AndroidInjector.Factory {

		public DescriptionFragmentInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			return new DescriptionFragmentInjector((DescriptionFragment) arg);
		}
	}

	public final class SearchActivityInjectorFactory implements AndroidInjector.Factory {

		public SearchActivityInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// Search screens resolve through this factory only when their exact class is a key of
			// getInjectorMap.
			return new SearchActivityInjector((SearchActivity) arg);
		}
	}

	public final class HomeFragmentInjector implements AndroidInjector {

		public HomeFragmentInjector(HomeFragment fragment) {

		}

		@Override
		public void inject(Object instance) {
			injectHomeFragment((HomeFragment) instance);
		}

		private HomeFragment injectHomeFragment(HomeFragment instance) {
			instance.sharedPrefs = sharedPreferences.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			// The memoized context from the provider graph, not the fragment's host activity.
			instance.setAppContext(context.get());
			instance.searchNetworkManager = searchService.get();
			instance.tabRepository = newTabDataRepository();
			if (appModule == null) {
				throw null;
			}
			// As in SearchFragment, each HomeFragment gets its own new preview generator.
			WebViewPreviewGenerator previewGenerator = new WebViewPreviewGenerator();
			dagger.internal.Preconditions.checkNotNull(previewGenerator, "Cannot return null from a non-@Nullable @Provides method");
			instance.previewGenerator = previewGenerator;
			instance.previewPersister = webViewPreviewPersister.get();
			// A new checker per injection, built on the memoized context.
			instance.widgetCapabilities = new WidgetInstallChecker(context.get());
			instance.urlDetector = appModule.provideUrlDetector();
			instance.httpsUpgrader = httpsUpgrader.get();
			return instance;
		}
	}

	public final class DevToolsFragmentInjectorFactory implements AndroidInjector.Factory {

		public DevToolsFragmentInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			return new DevToolsFragmentInjector((DevToolsFragment) arg);
		}
	}

	public final class MainActivityInjectorFactory implements AndroidInjector.Factory {

		public MainActivityInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// Every MainActivity injection passes through a new injector made here.
			return new MainActivityInjector((MainActivity) arg);
		}
	}

	public final class SearchAssistFragmentInjectorFactory implements AndroidInjector.Factory {

		public SearchAssistFragmentInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// A wrong argument type fails here with ClassCastException before any field is
			// touched.
			return new SearchAssistFragmentInjector((SearchAssistFragment) arg);
		}
	}

	/**
	 * Among the activities, only this one is handed the preview persister directly.
	 */
	public final class TabSwitcherActivityInjector implements AndroidInjector {

		public TabSwitcherActivityInjector(TabSwitcherActivity activity) {

		}

		@Override
		public void inject(Object instance) {
			injectTabSwitcherActivity((TabSwitcherActivity) instance);
		}

		private TabSwitcherActivity injectTabSwitcherActivity(TabSwitcherActivity instance) {
			// This activity gets its own TabDataRepository, while the preview persister and the
			// session storage are the single memoized instances.
			instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
			instance.sharedPrefs = sharedPreferences.get();
			instance.tabRepository = newTabDataRepository();
			instance.webViewPreviewPersister = webViewPreviewPersister.get();
			instance.webViewSessionStorage = webViewSessionStorage.get();
			return instance;
		}
	}

	public final class SettingFragmentInjector implements AndroidInjector {

		public SettingFragmentInjector(SettingFragment fragment) {

		}

		@Override
		public void inject(Object instance) {
			injectSettingFragment((SettingFragment) instance);
		}

		private SettingFragment injectSettingFragment(SettingFragment instance) {
			instance.sharedPrefs = sharedPreferences.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			// The context is resolved but not stored on the fragment
			context.get();
			return instance;
		}
	}

	public final class OnboardingActivityInjector implements AndroidInjector {

		public OnboardingActivityInjector(OnboardingActivity activity) {

		}

		@Override
		public void inject(Object instance) {
			injectOnboardingActivity((OnboardingActivity) instance);
		}

		/**
		 * Dispatcher, preferences and a new repository: the common set every activity injector
		 * here assigns.
		 */
		private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
			instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
			instance.sharedPrefs = sharedPreferences.get();
			instance.tabRepository = newTabDataRepository();
			return instance;
		}
	}

	public final class MiniBrowserActivityInjectorFactory implements AndroidInjector.Factory {

		public MiniBrowserActivityInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// As with the other factories, arg is only cast; the injector keeps nothing from it.
			return new MiniBrowserActivityInjector((MiniBrowserActivity) arg);
		}
	}

	public final class MiniBrowserActivityInjector implements AndroidInjector {

		public MiniBrowserActivityInjector(MiniBrowserActivity activity) {

		}

		@Override
		public void inject(Object instance) {
			injectMiniBrowserActivity((MiniBrowserActivity) instance);
		}

		private MiniBrowserActivity injectMiniBrowserActivity(MiniBrowserActivity instance) {
			instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
			instance.sharedPrefs = sharedPreferences.get();
			instance.tabRepository = newTabDataRepository();
			// Unlike the other activities, this one also receives a url detector and the shared
			// upgrader; only it and SearchActivity get a view-model factory.
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			instance.urlDetector = appModule.provideUrlDetector();
			instance.httpsUpgrader = httpsUpgrader.get();
			return instance;
		}
	}

	public final class SettingFragmentInjectorFactory implements AndroidInjector.Factory {

		public SettingFragmentInjectorFactory(MainActivityInjectorFactoryProvider unused) {

		}

		@Override
		public AndroidInjector create(Object arg) {
			// Each create allocates one injector; nothing here is cached between calls.
			return new SettingFragmentInjector((SettingFragment) arg);
		}
	}

	public final class SearchActivityInjector implements AndroidInjector {

		public SearchActivityInjector(SearchActivity activity) {

		}

		@Override
		public void inject(Object instance) {
			injectSearchActivity((SearchActivity) instance);
		}

		private SearchActivity injectSearchActivity(SearchActivity instance) {
			instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
			instance.sharedPrefs = sharedPreferences.get();
			instance.tabRepository = newTabDataRepository();
			// The session storage and the clearer are the single memoized instances also held by
			// TabSwitcherActivity and SearchApp.
			instance.webViewSessionStorage = webViewSessionStorage.get();
			instance.dataClearer = dataClearer.get();
			instance.viewModelFactory = createViewModelFactory(AppComponentImpl.this);
			return instance;
		}
	}

	public final class SettingActivityInjector implements AndroidInjector {

		public SettingActivityInjector(SettingActivity activity) {

		}

		@Override
		public void inject(Object instance) {
			injectSettingActivity((SettingActivity) instance);
		}

		/**
		 * Only the common activity set, with a repository of its own.
		 */
		private SettingActivity injectSettingActivity(SettingActivity instance) {
			instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
			instance.sharedPrefs = sharedPreferences.get();
			instance.tabRepository = newTabDataRepository();
			return instance;
		}
	}

	public final class BookmarksActivityInjector implements AndroidInjector {

		public BookmarksActivityInjector(BookmarksActivity activity) {

		}

		@Override
		public void inject(Object instance) {
			injectBookmarksActivity((BookmarksActivity) instance);
		}

		/**
		 * Only the common activity set; its repository is separate from every other screen's.
		 */
		private BookmarksActivity injectBookmarksActivity(BookmarksActivity instance) {
			instance.dispatchingAndroidInjector = DispatchingAndroidInjector_Factory.newInstance(getInjectorMap(), Collections.emptyMap());
			instance.sharedPrefs = sharedPreferences.get();
			instance.tabRepository = newTabDataRepository();
			return instance;
		}
	}
}
