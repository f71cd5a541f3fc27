/*
 * Reacts to each new Triple by having the fragment render its bookmarks, then logs a "home_view"
 * screen view describing the result. renderBookmarks returns another Triple of two numbers and a
 * flag. The numbers go into the instrumentation data as counts. The flag decides whether a
 * one-element JSON array describing the feature bar is built and attached. The two withDefaults
 * calls differ only in that JSON argument and their last integer.
 */
package app.home;

import androidx.lifecycle.Observer;

import com.yahoo.onesearch.home.HomeFragment;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.EventCategory;
import app.tracking.ScreenViewCategory;
import onesearch.instrumentation.InstrumentationData;
import app.launch.WebNavigator;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureBarObserver implements Observer<Triple> {
    public final Boolean enabled;
    public final HomeFragment fragment;

    public FeatureBarObserver(HomeFragment fragment, Boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onChanged(Triple triple) {
        HomeFragment homeFragment = this.fragment;
        Boolean enabled = this.enabled;
        // A null enabled flag throws here, before any rendering or logging takes place.
        Intrinsics.checkNotNullExpressionValue(enabled, "enabled");
        Triple rendered = homeFragment.renderBookmarks(triple, enabled);
        HomeFragment homeFragment2 = this.fragment;
        // The returned Triple must hold Numbers in its first two slots and a Boolean in its third;
        // any other type fails these casts with a ClassCastException.
        int bookmarksOn = ((Number) rendered.getFirst()).intValue();
        int bookmarksOff = ((Number) rendered.getSecond()).intValue();
        boolean hasFeatured = ((Boolean) rendered.getThird()).booleanValue();
        // homeFragment2 is this.fragment. If it is null, the method throws without logging.
        if (homeFragment2 != null) {
            String featureBarJson = null;
            // When the flag is false, featureBarJson stays null and the second withDefaults call
            // below is the one taken.
            if (hasFeatured) {
                JSONObject featureBarObject = new JSONObject();
                String typeKey = "type";
                String nameKey = "name";
                String posKey = "pos";
                // Any JSONException is swallowed, and the object then keeps only the pairs put
                // before the failure.
                try {
                    featureBarObject.put(posKey, "1");
                    featureBarObject.put(nameKey, "featureBar");
                    featureBarObject.put(typeKey, "sr");
                    featureBarObject.put("rgn", "CMiddle");
                } catch (JSONException e) {
                    e.getMessage();
                }
                // Gives a one-element array string whose object holds pos "1", name "featureBar",
                // type "sr" and rgn "CMiddle".
                String json = new JSONArray().put(featureBarObject).toString();
                Intrinsics.checkNotNullExpressionValue(json, "JSONArray().put(featureBarObject).toString()");
                featureBarJson = json;
            }
            InstrumentationData instrumentationData;
            if (featureBarJson != null) {
                // requireContext throws when the fragment has no context, so looking up the space
                // id needs an attached fragment.
                instrumentationData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "home", "home", null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, WebNavigator.INSTANCE.getSpaceId(homeFragment2.requireContext()), null, "home_view", null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, featureBarJson, null, 0.0, null, bookmarksOn, bookmarksOff, 0, null, null, 0.0, null,
                        null, null, null, 0L, -769, -20481, 1047007);
            } else {
                instrumentationData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "home", "home", null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, WebNavigator.INSTANCE.getSpaceId(homeFragment2.requireContext()), null, "home_view", null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, 0.0, null, bookmarksOn, bookmarksOff, 0, null, null, 0.0, null,
                        null, null, null, 0L, -769, -20481, 1047039);
            }
            // The screen name passed here matches the "home_view" value placed in the
            // instrumentation data, and the map is built against the fragment's current context.
            homeFragment2.getLogger().logScreenView("home_view", ScreenViewCategory.SCREEN_VIEW, EventCategory.SCREEN_VIEW, instrumentationData.toLoggingMap(homeFragment2.getContext()));
            return;
        }
        throw null;
    }
}
