/*
 * Base fragment that injects itself on attach. It looks for a dagger HasAndroidInjector among its
 * parent fragments, then in the activity, then in the application, and runs that injector on
 * itself. It then builds an AnalyticsLogger and loads FeatureConfig. onViewCreated reads the
 * intlSupport/allowSwitching flag; when the flag is set it obtains a RegionViewModel, and each
 * onResume fills that view model from resources and saved preferences and then rebuilds the
 * logger. onViewCreated also resolves the safe-search preference into safeSearch. The getters
 * throw an uninitialized-property error while their field is null.
 */
package com.yahoo.onesearch.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.tracking.AnalyticsTracker;
import app.tracking.AnalyticsLogger;
import app.config.ConfigLoader;
import app.config.FeatureConfig;
import app.ui.region.RegionLanguageItem;
import app.ui.region.RegionViewModel;
import app.launch.WebNavigator;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
    /**
     * Set from featureConfig in onViewCreated. All of onResume's region work runs only while it is
     * true.
     */
    public boolean intlSupportEnabled;
    /**
     * getSharedPrefs throws while this is null, and onViewCreated throws too when it has a
     * context, so it must be set before the view is created.
     */
    public SharedPreferences sharedPrefs;
    /**
     * Created in onViewCreated only when intlSupportEnabled is true; onResume then refills it.
     */
    public RegionViewModel regionLanguageViewModel;
    /**
     * Read only in onViewCreated, and only when intlSupportEnabled is true, to build the
     * RegionViewModel.
     */
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Loaded in onAttach from the application context. onViewCreated throws if it is still null.
     */
    public FeatureConfig featureConfig;

    public final RegionViewModel getRegionLanguageViewModel() {
        RegionViewModel regionViewModel = this.regionLanguageViewModel;
        if (regionViewModel != null) {
            return regionViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("regionLanguageViewModel");
        throw null;
    }

    @Override
    public void onAttach(Context context) {
        // A null context skips injection and setup and fails the Kotlin parameter check at the
        // end.
        if (context != null) {
            Preconditions.checkNotNull(this, "fragment");
            Fragment fragment = this;
            // Walk up the parent fragments, then the activity and the application, to find the injector
            Object injectorHolder = fragment;
            // The search starts at the parent fragment, not at this one. The nearest ancestor
            // holding a HasAndroidInjector wins; after the parents, the activity and then its application
            // are tried. If none qualifies, attaching fails with IllegalArgumentException.
            do {
                fragment = fragment.getParentFragment();
                injectorHolder = fragment;
                if (injectorHolder == null) {
                    FragmentActivity activity = getActivity();
                    injectorHolder = activity;
                    if (!(injectorHolder instanceof HasAndroidInjector)) {
                        // For example, a fragment whose parent has no injector, inside an activity
                        // that has one, is injected by the activity. If neither the activity nor
                        // its application has one, attaching fails.
                        if (!(activity.getApplication() instanceof HasAndroidInjector)) {
                            String message = String.format("No injector was found for %s", getClass().getCanonicalName());
                            throw new IllegalArgumentException(message);
                        }
                        injectorHolder = activity.getApplication();
                    }
                    break;
                }
            } while (!(injectorHolder instanceof HasAndroidInjector));
            HasAndroidInjector injector = (HasAndroidInjector) injectorHolder;
            if (Log.isLoggable("dagger.android.support", Log.DEBUG)) {
                String.format("An injector for %s was found in %s", getClass().getCanonicalName(),
                        injector.getClass().getCanonicalName());
            }
            AndroidInjector<Object> fragmentInjector = injector.androidInjector();
            // A null injector from androidInjector() becomes a NullPointerException naming the
            // holder's class.
            Preconditions.checkNotNull(fragmentInjector, "%s.androidInjector() returned null", injector.getClass());
            // Injection runs before the logger and featureConfig are created and before super.onAttach.
            // Their getters throw until then.
            fragmentInjector.inject(this);
            context.getString(com.yahoo.onesearch.R.string.SPACE_ID);
            // SPACE_ID and the i13n URL from WebNavigator are the settings passed to the
            // AnalyticsLogger.
            String spaceId = context.getString(com.yahoo.onesearch.R.string.SPACE_ID);
            Intrinsics.checkNotNullExpressionValue(spaceId, "context.getString(R.string.SPACE_ID)");
            String i13nDomain = WebNavigator.INSTANCE.getI13nUrl(context);
            // A new logger is created on every attach, and again in onResume when international support
            // is enabled.
            logger = new AnalyticsLogger(context, spaceId, i13nDomain);

            // A new config is loaded on every attach, replacing the previous one.
            featureConfig = ConfigLoader.loadConfig(context.getApplicationContext());
            // super.onAttach runs only after injection, the logger and featureConfig are in place.
            super.onAttach(context);
            return;
        }
        Intrinsics.checkNotNullParameter(null, "context");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hook for subclasses to drop cached view references once the view is gone.
        clearViewCache();
    }

    public final FeatureConfig getFeatureConfig() {
        FeatureConfig featureConfig = this.featureConfig;
        if (featureConfig != null) {
            return featureConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("featureConfig");
        throw null;
    }

    public final AnalyticsTracker getLogger() {
        AnalyticsTracker analyticsTracker = this.logger;
        if (analyticsTracker != null) {
            return analyticsTracker;
        }
        Intrinsics.throwUninitializedPropertyAccessException("logger");
        throw null;
    }

    /**
     * Does nothing here. DescriptionFragment overrides it to empty its id-to-view map.
     */
    public void clearViewCache() {
    }

    /**
     * Replaced on every attach and, while international support is on, on every resume. getLogger
     * throws while it is null.
     */
    public AnalyticsTracker logger;

    @Override
    public void onPause() {
        Dialog dialog;

        super.onPause();
        // Only a dialog that is still showing is dismissed; a null or already closed dialog is
        // left alone.
        dialog = this.dialog;
        if ((dialog != null) && dialog.isShowing()) {
            dialog = this.dialog;
            dialog.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Context safeContext;
        // intlSupportEnabled is set in onViewCreated, which also creates regionLanguageViewModel. Without
        // that, this method does nothing.
        if (intlSupportEnabled) {
            safeContext = getContext();
            if (safeContext != null) {
                RegionViewModel regionLanguageViewModel = this.regionLanguageViewModel;
                if (regionLanguageViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("regionLanguageViewModel");
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(safeContext, "it");
                if (regionLanguageViewModel == null) {
                    throw null;
                }
                // The four arrays are parallel: index i of each describes one region-language
                // entry.
                String[] regionTexts = safeContext.getResources().getStringArray(com.yahoo.onesearch.R.array.region_text);
                Intrinsics.checkNotNullExpressionValue(regionTexts, "context.resources.getStr\u2026rray(R.array.region_text)");
                regionLanguageViewModel.regionTexts = regionTexts;
                String[] regionCodes = safeContext.getResources().getStringArray(com.yahoo.onesearch.R.array.region_code);
                Intrinsics.checkNotNullExpressionValue(regionCodes, "context.resources.getStr\u2026rray(R.array.region_code)");
                regionLanguageViewModel.regionCodes = regionCodes;
                String[] languageTexts = safeContext.getResources().getStringArray(com.yahoo.onesearch.R.array.language_text);
                Intrinsics.checkNotNullExpressionValue(languageTexts, "context.resources.getStr\u2026ay(R.array.language_text)");
                regionLanguageViewModel.languageTexts = languageTexts;
                String[] languageCodes = safeContext.getResources().getStringArray(com.yahoo.onesearch.R.array.language_code);
                Intrinsics.checkNotNullExpressionValue(languageCodes, "context.resources.getStr\u2026ay(R.array.language_code)");
                regionLanguageViewModel.languageCodes = languageCodes;
                String regionCode = safeContext.getString(com.yahoo.onesearch.R.string.REGION_CODE);
                Intrinsics.checkNotNullExpressionValue(regionCode, "context.getString(R.string.REGION_CODE)");
                regionLanguageViewModel.defaultRegionCode = regionCode;
                String languageCode = safeContext.getString(com.yahoo.onesearch.R.string.LANGUAGE_CODE);
                Intrinsics.checkNotNullExpressionValue(languageCode, "context.getString(R.string.LANGUAGE_CODE)");
                regionLanguageViewModel.defaultLanguageCode = languageCode;
                String fallbackPosition = safeContext.getString(com.yahoo.onesearch.R.string.FALLBACK_REGION_LANGUAGE_POSITION);
                Intrinsics.checkNotNullExpressionValue(fallbackPosition, "context.getString(R.stri\u2026REGION_LANGUAGE_POSITION)");
                // parseInt throws NumberFormatException if FALLBACK_REGION_LANGUAGE_POSITION is
                // not an integer string.
                regionLanguageViewModel.fallbackIndex = Integer.parseInt(fallbackPosition);
                // The list is emptied first, so repeated resumes rebuild it instead of appending
                // duplicates.
                regionLanguageViewModel.items.clear();
                String[] currentRegionTexts = regionLanguageViewModel.regionTexts;
                if (currentRegionTexts == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("regionTexts");
                    throw null;
                }
                int length = currentRegionTexts.length;
                String[] currentRegionCodes = regionLanguageViewModel.regionCodes;
                if (currentRegionCodes == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("regionCodes");
                    throw null;
                }
                int min = Math.min(length, currentRegionCodes.length);
                String[] currentLanguageTexts = regionLanguageViewModel.languageTexts;
                if (currentLanguageTexts == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("languageTexts");
                    throw null;
                }
                int min1 = Math.min(min, currentLanguageTexts.length);
                String[] currentLanguageCodes = regionLanguageViewModel.languageCodes;
                if (currentLanguageCodes == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("languageCodes");
                    throw null;
                }
                // Only as many entries as the shortest of the four arrays
                int lastIndex = Math.min(min1, currentLanguageCodes.length) - 1;
                // For example, array lengths 5, 5, 4 and 5 give lastIndex 3 and four items. Any
                // empty array gives -1, and no item is built.
                if (lastIndex >= 0) {
                    int index = 0;
                    // Walks index 0 through lastIndex inclusive and adds one RegionLanguageItem
                    // per index.
                    while (true) {
                        ArrayList<RegionLanguageItem> list = regionLanguageViewModel.items;
                        String[] textsOfRegions = regionLanguageViewModel.regionTexts;
                        if (textsOfRegions == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("regionTexts");
                            throw null;
                        }
                        String itemRegionText = textsOfRegions[index];
                        String[] codesOfRegions = regionLanguageViewModel.regionCodes;
                        if (codesOfRegions == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("regionCodes");
                            throw null;
                        }
                        String itemRegionCode = codesOfRegions[index];
                        String[] textsOfLanguages = regionLanguageViewModel.languageTexts;
                        if (textsOfLanguages == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("languageTexts");
                            throw null;
                        }
                        String itemLanguageText = textsOfLanguages[index];
                        String[] codesOfLanguages = regionLanguageViewModel.languageCodes;
                        if (codesOfLanguages == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("languageCodes");
                            throw null;
                        }
                        String itemLanguageCode = codesOfLanguages[index];
                        list.add(new RegionLanguageItem(itemRegionText, itemRegionCode, itemLanguageText, itemLanguageCode));
                        if (index != lastIndex) {
                            index++;
                            continue;
                        }
                        break;
                    }
                }
                // postValue hands the list to LiveData observers on the main thread, possibly
                // after this method returns. The same list object is later cleared and refilled on
                // the next resume.
                regionLanguageViewModel.regions.postValue(regionLanguageViewModel.items);
                SharedPreferences regionPrefs = regionLanguageViewModel.sharedPrefs;
                String defaultRegionCode = regionLanguageViewModel.defaultRegionCode;
                if (defaultRegionCode == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultRegionCode");
                    throw null;
                }
                // Uses the saved value under key "region", or defaultRegionCode when there is
                // none. String.valueOf would turn a null result into the text "null".
                regionLanguageViewModel.selectedRegion = String.valueOf(regionPrefs.getString("region", defaultRegionCode));
                SharedPreferences languagePrefs = regionLanguageViewModel.sharedPrefs;
                String defaultLanguageCode = regionLanguageViewModel.defaultLanguageCode;
                if (defaultLanguageCode == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("defaultLanguageCode");
                    throw null;
                }
                String currentLanguageCode = regionLanguageViewModel.selectedLanguage =
                        String.valueOf(languagePrefs.getString("language", defaultLanguageCode));
                String currentRegionCode = regionLanguageViewModel.selectedRegion;
                if (currentRegionCode == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("currentRegionCode");
                    throw null;
                }
                // Falls back to the configured position when no entry matches
                int size = regionLanguageViewModel.items.size();
                int position = 0;
                // Linear search for the first item whose region code and language code both equal
                // the restored ones. For example, a match at item 2 gives 2; with no match, or no
                // items, fallbackIndex is used as it is.
                while (true) {
                    if (position >= size) {
                        position = regionLanguageViewModel.fallbackIndex;
                        break;
                    }
                    if (Intrinsics.areEqual(regionLanguageViewModel.items.get(position).regionCode, currentRegionCode)
                            && Intrinsics.areEqual(regionLanguageViewModel.items.get(position).languageCode, currentLanguageCode)) {
                        break;
                    }
                    position++;
                }
                // The selected index is posted after the list, on the same LiveData path.
                regionLanguageViewModel.selectedIndex.postValue(position);
                safeContext.getString(com.yahoo.onesearch.R.string.SPACE_ID);
                String spaceId = safeContext.getString(com.yahoo.onesearch.R.string.SPACE_ID);
                Intrinsics.checkNotNullExpressionValue(spaceId, "context.getString(R.string.SPACE_ID)");
                String i13nDomain = WebNavigator.INSTANCE.getI13nUrl(safeContext);
                // The logger is rebuilt with the same SPACE_ID and i13n settings as in onAttach,
                // using the current context.
                logger = new AnalyticsLogger(safeContext, spaceId, i13nDomain);
            }
        }
    }

    public final SharedPreferences getSharedPrefs() {
        SharedPreferences sharedPreferences = this.sharedPrefs;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
        throw null;
    }

    public String getScreenName() {
        return null;
    }

    /**
     * The id of the tab this fragment shows. Null unless a subclass overrides it.
     */
    public String getTabId() {
        return null;
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        throw null;
    }

    /**
     * Empty until onViewCreated reads the preference while a context is available.
     */
    public String safeSearch = "";

    /**
     * Dismissed in onPause if it is showing; nothing in this class assigns it.
     */
    public Dialog dialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // featureConfig must already be set by onAttach, otherwise this throws.
            FeatureConfig featureConfig = this.featureConfig;
            if (featureConfig != null) {
                // A missing config value counts as false, and then no RegionViewModel is created.
                this.intlSupportEnabled = featureConfig.getValue("intlSupport", "allowSwitching", Boolean.FALSE)
                        .booleanValue();
                if (this.intlSupportEnabled) {
                    ViewModelProvider.Factory factory = this.viewModelFactory;
                    if (factory != null) {
                        // Scoped to this fragment, so the provider returns the same
                        // RegionViewModel for as long as the fragment's ViewModelStore lives.
                        ViewModel viewModel = new ViewModelProvider(this, factory).get(RegionViewModel.class);
                        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProviders.of(th\u2026ageViewModel::class.java)");
                        regionLanguageViewModel = (RegionViewModel) viewModel;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
                        throw null;
                    }
                }

                BaseFragment fragment = this;
                Context safeContext;

                // With no context, safeSearch keeps its previous value.
                safeContext = fragment.getContext();
                if (safeContext != null) {
                    Intrinsics.checkNotNullExpressionValue(safeContext, "it");
                    SharedPreferences sharedPreferences = fragment.sharedPrefs;
                    if (sharedPreferences != null) {
                        if (sharedPreferences == null) {
                            Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPrefs");
                            throw null;
                        } else {
                            // The default resource value is used when the key is absent, and the
                            // null check below also covers a stored null.
                            String searchPref = sharedPreferences.getString("safe_search",
                                    safeContext.getResources()
                                            .getString(com.yahoo.onesearch.R.string.preferences_safe_search_default_value));
                            if (searchPref == null) {
                                searchPref = safeContext.getResources().getString(com.yahoo.onesearch.R.string.preferences_safe_search_default_value);
                            }
                            Intrinsics.checkNotNullExpressionValue(searchPref, "sharedPrefs.getString(\n \u2026afe_search_default_value)");
                            // Excluded values are replaced by the default
                            String[] items = safeContext.getResources().getStringArray(com.yahoo.onesearch.R.array.preferences_safe_search_exclude_values);
                            // For example, a saved value equal to any entry of the exclude array
                            // becomes the default value. Any other saved value is kept as it is.
                            for (String item: items) {
                                if (Intrinsics.areEqual(searchPref, item)) {
                                    searchPref = safeContext.getResources().getString(com.yahoo.onesearch.R.string.preferences_safe_search_default_value);
                                    Intrinsics.checkNotNullExpressionValue(searchPref, "context.resources.getStr\u2026afe_search_default_value)");
                                    break;
                                }
                            }

                            fragment.safeSearch = searchPref;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                        throw null;
                    }
                }

                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("featureConfig");
            throw null;
        }
        // A null view fails the Kotlin parameter check.
        Intrinsics.checkNotNullParameter(null, "view");
        throw null;
    }
}
