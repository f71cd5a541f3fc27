package com.yahoo.onesearch.search;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import app.config.ConfigLoader;
import app.search.SearchUrlConsumer;
import app.tracking.AnalyticsTracker;
import app.launch.WebNavigator;
import e.a.a.search.api.NavDirection;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import unnamed.SearchWebViewHandler;

/**
 * WebView that reports back/forward navigation and stationary taps through Rx subjects, and passes
 * vertical touch scrolling to a nested scrolling parent.
 */
public final class SearchWebView extends WebView implements NestedScrollingChild {
    public final PublishSubject<NavDirection> navigationSubject = PublishSubject.create();
    public final PublishSubject<Integer> touchSubject = PublishSubject.create();
    public boolean userAgentSet;
    public int lastTouchY;
    public float totalOffsetY;
    public long timestamp;
    public long pageStartTime;

    public SearchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String userAgentBase = getSettings().getUserAgentString();
        // Records the WebView's default user agent in a static field of WebNavigator, before
        // configureSettings may replace this view's agent.
        WebNavigator.INSTANCE.setUserAgentBase(userAgentBase);
        // Touches are dropped while another visible window covers this view.
        this.setFilterTouchesWhenObscured(true);

        // scrollingHelper is initialised once super() returns, so it can be used here. Both calls
        // reach the same helper.
        setNestedScrollingEnabled(true);
        scrollingHelper.setNestedScrollingEnabled(true);
    }

    /**
     * Removes cache, cookies, history, form data, find-in-page matches, SSL decisions, web storage
     * and stored HTTP auth. Cookie removal takes a null callback, so no completion is reported.
     */
    public final void clearWebData() {
        clearCache(true);
        CookieManager.getInstance().flush();

        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);

        clearHistory();
        clearFormData();
        clearMatches();

        clearSslPreferences();

        WebStorage.getInstance().deleteAllData();

        WebViewDatabase instance = WebViewDatabase.getInstance(getContext());
        instance.clearFormData();
        instance.clearHttpAuthUsernamePassword();

    }

    /**
     * Loads the properties into webView settings.
     */
    public final void configureSettings(boolean reset) {

        boolean accelerateWebView = ConfigLoader.loadConfig(getContext()).getValue
            ("perfEnable", "enable", Boolean.FALSE).booleanValue();

        // Every call, including one with reset false, starts from wiped web data.
        this.clearWebData();

        WebSettings settings = this.getSettings();

        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setAppCacheEnabled(false);

        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);

        settings.setLoadsImagesAutomatically(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);

        settings.setCursiveFontFamily("cursive");
        settings.setDefaultFixedFontSize(16);
        settings.setDefaultFontSize(16);
        settings.setFantasyFontFamily("fantasy");
        settings.setFixedFontFamily("monospace");
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setSansSerifFontFamily("sans-serif");
        settings.setSerifFontFamily("serif");
        settings.setStandardFontFamily("sans-serif");
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setTextZoom(100);

        settings.setDatabaseEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // MENU_ITEM_NONE keeps every text-selection menu item enabled. The call exists only
            // from API 24.
            settings.setDisabledActionModeMenuItems(WebSettings.MENU_ITEM_NONE);
        }
        settings.setDomStorageEnabled(true);

        settings.setEnableSmoothTransition(false);

        settings.setGeolocationEnabled(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // JavaScript runs, but pages cannot open windows on their own, and multiple windows are
        // off.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLightTouchEnabled(false);
        settings.setLoadWithOverviewMode(true);
        // Together with overview mode, pages use their declared viewport width and start zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);

        settings.setMediaPlaybackRequiresUserGesture(true);

        settings.setNeedInitialFocus(true);
        // no plugins
        settings.setPluginState(WebSettings.PluginState.OFF);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settings.setOffscreenPreRaster(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(false);

        // Apply the app's user agent only once per instance
        if (reset && !userAgentSet) {
            settings.setUserAgentString(WebNavigator.INSTANCE.buildUserAgent(this.getContext()));
            userAgentSet = true;
        }

        // With the config flag on, pages are always fetched from the network and never served from
        // the cache.
        if (accelerateWebView) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        }
    }

    /** The page events of the web view client: commit moves focus here, start and finish time the load. */
    public final void onPageCommitted(String url) {
        new SearchWebViewHandler<>(0, this).accept(url);
    }

    public final void onPageStarted(String url) {
        new SearchWebViewHandler<>(1, this).accept(url);
    }

    public final void onPageFinished(String url, AnalyticsTracker tracker) {
        new SearchUrlConsumer<>(this, tracker).accept(url);
    }

    /**
     * The subjects are handed out as Observables, so subscribers get a type without onNext.
     */
    public Observable<NavDirection> getNavigationObservable() {
        return this.navigationSubject;
    }

    public Observable<Integer> getTouchEventObservable() {
        return this.touchSubject;
    }

    /**
     * BACK is emitted only when there was history to go back to. The same holds for FORWARD below.
     */
    @Override public void goBack() {
        if (this.canGoBack()) {
            super.goBack();
            this.navigationSubject.onNext(NavDirection.BACK);
        }

    }

    @Override public void goForward() {
        if (this.canGoForward()) {
            super.goForward();
            this.navigationSubject.onNext(NavDirection.FORWARD);
        }
    }

    /**
     * configureSettings never touches the mixed content mode, so a mode set here survives its
     * resets.
     */
    public final void setMixedContentMode(int mode) {
        WebSettings settings = getSettings();
        settings.setMixedContentMode(mode);
    }

    /**
     * Buffers reused on every move event to avoid allocations. Index 1 holds the vertical value.
     */
    public final int[] scrollOffset = new int[2];

    public final int[] scrollConsumed = new int[2];

    public NestedScrollingChildHelper scrollingHelper = new NestedScrollingChildHelper(this);

    /**
     * Returns whether this view has a nested scrolling parent for touch scrolls.
     */
    @Override
    public boolean hasNestedScrollingParent(){
        // Only touch-type nesting is checked, matching the start and stop calls below.
        return scrollingHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    /**
     * @return The current nested scrolling state
     */
    @Override public boolean isNestedScrollingEnabled() {
        return scrollingHelper.isNestedScrollingEnabled();
    }

    /**
     * Enable or disable nested scrolling for this view.
     * @param enabled Whether the view should be permitted to perform nested scrolling operations
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.scrollingHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Begin a nestable touch scroll operation along the given axes.
     *
     * @param axes Flags consisting of a combination of the horizontal and vertical scroll axes.
     * @return true if a cooperative parent was found and nested scrolling has been enabled
     */
    @Override public boolean startNestedScroll(int axes) {
        return this.scrollingHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Stop a nested touch scroll in progress.
     */
    @Override
    public void stopNestedScroll(){
        this.scrollingHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);

    }
    /**
     * Dispatch a fling to a nested scrolling parent.
     *
     * @param velocityX Horizontal fling velocity in pixels per second
     * @param velocityY Vertical fling velocity in pixels per second
     * @param consumed  true if the child consumed the fling, false otherwise
     *
     * @return true if a nested scrolling parent consumed the fling
     */

    @Override public boolean dispatchNestedFling(float velocityX, float velocityY, boolean
        consumed) {
        return this.scrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Dispatch a fling to a nested scrolling parent before it is processed by this view.
     *
     * @param velocityX Horizontal fling velocity in pixels per second
     * @param velocityY Vertical fling velocity in pixels per second
     *
     * @return true if a nested scrolling parent consumed the fling
     */

    @Override public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.scrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Dispatch one step of a nested scroll in progress.
     *
     * @param dxConsumed    Horizontal distance in pixels consumed by this view during this scroll
     *                      step
     * @param dyConsumed    Vertical distance in pixels consumed by this view during this scroll
     *                      step
     * @param dxUnconsumed  Horizontal scroll distance in pixels that this view cannot perform
     * @param dyUnconsumed  Vertical scroll distance in pixels that this view cannot perform
     * @param offsetInWindow Optional array of length 2 receiving the view's offset in its window
     *
     * @return true if the event was dispatched
     */

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int
        dyUnconsumed, int[] offsetInWindow) {
        return this.scrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
            offsetInWindow);
    }

    /**
     * Dispatch one step of a nested scroll in progress before this view consumes any portion
     * of it.
     *
     * @param dx          Horizontal scroll distance in pixels
     * @param dy          Vertical scroll distance in pixels
     * @param consumed    Output. The horizontal and vertical scroll distance consumed by the
     *                    parent
     * @param offsetInWindow Optional array of length 2 receiving the view's offset in its window
     * @return true if the parent consumed some or all of the scroll delta
     */
    @Override public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[]
        offsetInWindow) {
        return this.scrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow,
            ViewCompat.TYPE_TOUCH);
    }

    /**
     * Works on a copy, so the shifts applied below never change the caller's event. Only
     * single-pointer gestures take part in nested scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        MotionEvent vtev = MotionEvent.obtain(event);
        if (vtev.getPointerCount() == 1) {
            Integer action = event != null ? event.getActionMasked() : null;

            if (action != null && action.intValue() == MotionEvent.ACTION_DOWN) {
                // A new gesture starts with no accumulated shift.
                totalOffsetY = 0.0F;
            }

            // eventY is the raw position. totalOffsetY adds back how far the parent has moved this
            // view during the gesture, so the WebView sees continuous coordinates.
            int eventY = (int) vtev.getY();
            vtev.offsetLocation(0.0F, this.totalOffsetY);

            if (action == null || action.intValue() != MotionEvent.ACTION_MOVE) {
                if (action != null && action.intValue() == MotionEvent.ACTION_DOWN) {
                    result = super.onTouchEvent(vtev);

                    lastTouchY = eventY;
                    // Vertical scrolling is offered to the parent on every new gesture.
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

                } else if ((action == null || action.intValue() != MotionEvent.ACTION_UP)
                    && (action == null || action.intValue() != MotionEvent.ACTION_CANCEL)) {

                    // Other single-pointer actions are reported as unhandled and do not reach the
                    // WebView.
                    result = false;
                } else {
                    result = super.onTouchEvent(vtev);
                    // a tap that did not move is reported to touch observers
                    if (eventY == this.lastTouchY) {
                        this.touchSubject.onNext(eventY);
                    }
                    // Up and cancel end the nested scroll that DOWN started.
                    stopNestedScroll();
                }
            } else {
                // Positive when the finger moves up: lastTouchY 500 and eventY 480 give 20.
                int deltaY = lastTouchY - eventY;
                // Start
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed,
                        scrollOffset)) {
                    // In the call above, scrollConsumed receives what the parent consumed, and
                    // scrollOffset receives this view's shift in its window. If the parent took
                    // 12 of 20, the WebView gets 8. The copy and lastTouchY are moved by the
                    // window shift so the next delta is not counted twice.
                    deltaY -= scrollConsumed[1];
                    lastTouchY = (int) (eventY - scrollOffset[1]);
                    vtev.offsetLocation(0f,
                        (float) -scrollOffset[1]);
                    totalOffsetY += scrollOffset[1];
                }
                // End

                result = super.onTouchEvent(vtev);
                // Nested View scroll
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY,
                    scrollOffset)) {
                    // The remaining deltaY is passed to the parent as unconsumed, whether or not
                    // the WebView scrolled it. scrollOffset then holds the view's new window
                    // shift, which is folded into the copy, the total and lastTouchY.
                    vtev.offsetLocation(0f, (float) scrollOffset[1]);
                    totalOffsetY +=
                        scrollOffset[1];
                    lastTouchY -=
                        scrollOffset[1];
                }
                // End
            }
        } else {
            // Multi-touch, such as pinch zoom, reaches the WebView unshifted.
            result = super.onTouchEvent(vtev);
        }
        vtev.recycle();

        return result;
    }

    public static final Companion Companion;
    public static final String className;

    public static final class Companion {
    }

    static {
        Companion = new Companion();
        className = SearchWebView.class.getSimpleName();

    }

}
