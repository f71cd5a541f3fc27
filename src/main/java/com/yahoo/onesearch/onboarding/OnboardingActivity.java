/*
 * Runs a three-slide onboarding pager and keeps its dot indicator and back/next controls in step
 * with the selected page; onNavigate opens MainActivity, stores false for first_time_use_app and
 * finishes. onCreate must run first, because it builds pageAdapter, and ButtonClickListener, the
 * page listener and updateIndicators all read the page count from it. Each view is looked up once
 * through findCachedView and then reused from viewCache.
 */
package com.yahoo.onesearch.onboarding;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.main.BaseActivity;
import app.ui.pager.PagerHost;
import app.ui.pager.PagerItemAdapter;
import app.launch.NetworkUtils;
import e.a.startup.AppStartupTracker;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.home.MainActivity;

import java.util.HashMap;

public final class OnboardingActivity extends BaseActivity implements PagerHost.PagerCallback {

    public static final OnboardingActivity NONE = null;

    public static final String LOG_TAG = OnboardingActivity.class.getSimpleName();
    public PagerItemAdapter pageAdapter;
    /**
     * Index of the last selected page, starting at 0; onPageSelected compares it with the new
     * position to tell forward moves from backward ones.
     */
    public int currentPage;
    /**
     * Map from a boxed view id to its View, created lazily by findCachedView.
     */
    public HashMap viewCache;

    @Override
    public void onNavigate() {
        startActivity(new Intent(this, MainActivity.class));
        // mark onboarding as seen so it is not shown on later launches
        getSharedPrefs()
            .edit()
            .putBoolean("first_time_use_app", false)
            .apply();

        // Finishing removes onboarding from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before setContentView inflates the layout.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        final int backgroundColor = ContextCompat.getColor(this, R.color.onboardBackground);

        Window window = getWindow();

            final View decorView = window.getDecorView();
            // Lays the content out behind the status bar and then colours the bar with the
            // onboarding background; setStatusBarColor only takes effect with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(backgroundColor);


        setContentView(R.layout.activity_onboarding);

        pageAdapter = new PagerItemAdapter(new PagerHost(this), new int[]{
            R.layout.onboard_slide1,
            R.layout.onboard_slide2,
            R.layout.onboard_slide3,
        });

        ViewPager viewpager = (ViewPager) findCachedView(R.id.viewpager);
        viewpager.setAdapter(pageAdapter);
        // With three pages, a limit of 3 keeps every slide alive, so none is rebuilt while
        // swiping.
        viewpager.setOffscreenPageLimit(3);
        viewpager.addOnPageChangeListener(pageChangeListener);
        // Draws the dots for page 0 here, because the listener only fires when the page changes.
        updateIndicators(0);

        // Positions 0, 1 and 2 select back, next and cancel in ButtonClickListener.
        findCachedView(R.id.back).setOnClickListener(new ButtonClickListener(0, this));
        findCachedView(R.id.next).setOnClickListener(new ButtonClickListener(1, this));
        findCachedView(R.id.cancel_button).setOnClickListener(new ButtonClickListener(2, this));

    }

    @Override public void onStart() {
        super.onStart();
        AppStartupTracker.logColdStartDisplay(getLogger(), SystemClock.elapsedRealtime(), LOG_TAG);
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override public void onPageSelected(int position) {
            updateIndicators(position);

            // Forward move: back becomes visible, and reaching the last page (index 2 of 3) hides
            // all navigation.
            if (currentPage < position) {
                findCachedView(R.id.back).setVisibility(View.VISIBLE);
                if (position == pageAdapter.pageIds.length - 1) {
                    setNavigationHidden(OnboardingActivity.this, true);
                }
            } else {
                // Backward move: with three pages, length minus 2 is 1, so leaving the last page
                // restores navigation, and page 0 makes back INVISIBLE while keeping its space.
                if (position == pageAdapter.pageIds.length - 2) {
                    setNavigationHidden(OnboardingActivity.this, false);
                }
                if (position == 0) {
                    findCachedView(R.id.back).setVisibility(View.INVISIBLE);
                }
            }

            // Updated only after the comparisons above, because they need the previous page.
            currentPage = position;
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
    };

    // Hides or shows the back button, next button and page indicator together
    public static final void setNavigationHidden(OnboardingActivity activity, boolean hidden) {
        TextView back;
        int visibility;
        // GONE takes the views out of the layout, unlike the INVISIBLE used for back on page 0.
        if (hidden) {
            back = (TextView) activity.findCachedView(R.id.back);
            visibility = View.GONE;
        } else {
            back = (TextView) activity.findCachedView(R.id.back);
            visibility = View.VISIBLE;
        }
        back.setVisibility(visibility);
        TextView next = (TextView) activity.findCachedView(R.id.next);
        next.setVisibility(visibility);
        LinearLayout indicator = (LinearLayout) activity.findCachedView(R.id.indicator);
        indicator.setVisibility(visibility);
    }

    public final void updateIndicators(int position) {
        LinearLayout indicator = (LinearLayout) findCachedView(R.id.indicator);
        // The dots are rebuilt from scratch on every call, so there are always exactly
        // pageAdapter.pageIds.length of them.
        indicator.removeAllViews();

        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dot shares this one LayoutParams with a 5 dp end margin.
        lp.setMarginEnd((int) NetworkUtils.dpToPx(5.0F));

        int count = pageAdapter.pageIds.length;
        TextView[] dots = new TextView[count];
        for (int i = 0; i < count; i++) {
            dots[i] = new TextView(this);
            TextView dot = dots[i];
            if (dot != null) {
                // The two-argument fromHtml needs API 24 (N); older devices use the one-argument
                // form.
                dot.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(getString(R.string.onboard_indicator_text), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(getString(R.string.onboard_indicator_text)));
                dot.setTextSize(25.0F);
                dot.setLayoutParams(lp);
                dot.setTextColor(ContextCompat.getColor(this, R.color.indictorUnselected));
                ((LinearLayout) findCachedView(R.id.indicator)).addView(dot);
            }
        }

        // position must lie between 0 and count minus 1, or this throws
        // ArrayIndexOutOfBoundsException; only this dot is recoloured as selected after all of
        // them were drawn unselected.
        TextView selected = dots[position];
        if (selected != null) {
            selected.setTextColor(ContextCompat.getColor(this, R.color.indictorSelected));
        }
    }

    @Override public View findCachedView(final int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Integer.valueOf gives equal keys for the same id, so later lookups hit the cache.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            // A null result is stored too, but it reads back as null, so the lookup runs again on
            // the next call.
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }


}
