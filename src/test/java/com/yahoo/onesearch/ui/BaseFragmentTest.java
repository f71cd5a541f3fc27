package com.yahoo.onesearch.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import app.config.FeatureConfig;
import app.ui.region.RegionViewModel;
import app.ui.region.RegionViewModelFactory;
import app.viewmodel.MapViewModelFactory;

import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.Collections;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseFragmentTest.InjectingApp.class)
public class BaseFragmentTest {
    /** Injects fragments as the app's graph does: preferences and the view model factory. */
    public static class InjectingApp extends Application implements HasAndroidInjector {
        @Override
        public AndroidInjector<Object> androidInjector() {
            return instance -> {
                SharedPreferences prefs = getSharedPreferences("privacy_app_shared_prefs", 0);
                Provider<SharedPreferences> prefsProvider = () -> prefs;
                BaseFragment fragment = (BaseFragment) instance;
                fragment.sharedPrefs = prefs;
                fragment.viewModelFactory = new MapViewModelFactory(Collections.singletonMap(
                        RegionViewModel.class, (Provider<ViewModel>) new RegionViewModelFactory(prefsProvider)));
            };
        }
    }

    public static class ScreenFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Test
    public void storedRegionAndLanguagePickTheirSpinnerEntry() {
        FeatureConfig config = new FeatureConfig();
        config.putValue("intlSupport", Collections.singletonMap("allowSwitching", true));
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_app_shared_prefs", 0).edit()
                .putString("region", "CA").putString("language", "fr")
                .putString("FeatureConfig", new Gson().toJson(config)).commit();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScreenFragment fragment = new ScreenFragment();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RegionViewModel regions = fragment.getRegionLanguageViewModel();
        assertEquals(6, regions.items.size());
        assertEquals(Integer.valueOf(3), regions.selectedIndex.getValue());
        assertEquals("Français(Canada)", regions.labelAt(3));
    }
}
