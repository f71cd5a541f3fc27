package e.a.a.https;

import android.net.Uri;
import android.webkit.WebView;

import app.launch.UrlResolver;
import y.a.u;

/**
 * Checks the URI and, if it is upgradable, hands off a reload with its https form. The outcome is
 * tracked either way.
 */
public final class UpgradeLoadCoroutine extends e0.m.j.a.h implements e0.p.b.p<u, e0.m.d<? super e0.i>, Object> {

    public final WebView webView;
    public final Uri uri;
    public final UrlResolver interceptor;
    public final HttpsUpgrader upgrader;
    public final app.tracking.AnalyticsTracker reporter;
    public final boolean secureEnabled;
    public u scope;

    public UpgradeLoadCoroutine(WebView webView, e0.m.d completion, Uri uri,
                                UrlResolver interceptor, HttpsUpgrader upgrader,
                                app.tracking.AnalyticsTracker reporter, boolean secureEnabled) {
        super(2, completion);
        this.webView = webView;
        this.uri = uri;
        this.interceptor = interceptor;
        this.upgrader = upgrader;
        this.reporter = reporter;
        this.secureEnabled = secureEnabled;
    }

    @Override
    public final e0.m.d<e0.i> d(Object o, e0.m.d<?> completion) {
        if (completion == null) {
            e0.p.c.h.f("completion");
            throw null;
        } else {
            // Builds a fresh instance for each run with the same fields, so each run keeps its own
            // scope.
            UpgradeLoadCoroutine coroutine = new UpgradeLoadCoroutine(this.webView, completion, this.uri, this.interceptor, this.upgrader, this.reporter, this.secureEnabled);
            coroutine.scope = (u) o;
            return (e0.m.d<e0.i>) (e0.m.d) coroutine;
        }
    }

    @Override
    public final Object c(Object o, Object o1) {
        return ((UpgradeLoadCoroutine) (Object) d(o, (e0.m.d) o1)).f(e0.i.a);
    }

    @Override
    public final Object f(Object result) {

        c0.a.j.c.X(result);

        boolean upgraded = false;

        if (this.upgrader.isUpgradable(this.uri)) {
            e.a.e.a.b.c.b.a(new Runnable() {
                @Override
                public final void run() {

                    // Stopped first, so the http request does not go on loading alongside the
                    // https one.
                    UpgradeLoadCoroutine.this.webView.stopLoading();

                    Uri httpsUri = UpgradeLoadCoroutine.this.upgrader.upgrade(UpgradeLoadCoroutine.this.uri);
                    String urlAsString = httpsUri.toString();
                    new StringBuilder().append("load ").append(urlAsString).append(" instead of ").append(UpgradeLoadCoroutine.this.uri).append(" in override");

                    UpgradeLoadCoroutine.this.webView.loadUrl(urlAsString);
                }
            });
            // Set when the Runnable is handed off, not when the new load completes.
            upgraded = true;
        }

        // Tracks every check, including those that lead to no upgrade, together with the setting
        // that was in force.
        Tab.INSTANCE.track(this.reporter, upgraded, this.secureEnabled);

        return e0.i.a;
    }
}
