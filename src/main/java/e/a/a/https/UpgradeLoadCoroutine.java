/*
 * Coroutine body that asks the upgrader whether a URI should go to https and, if so, posts a task
 * that stops the WebView and loads the upgraded URL. The outcome and the secure setting are then
 * reported to InterceptStats. invoke builds a fresh copy through create and runs invokeSuspend on
 * that copy, so each launch gets its own scope field.
 */
package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;
import android.webkit.WebView;

import app.https.InterceptStats;
import app.launch.UrlResolver;
import core.async.AsyncRunner;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpgradeLoadCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final WebView webView;
    public final Uri uri;
    public final UrlResolver urlResolver;
    public final HttpsUpgrader upgrader;
    public final app.tracking.AnalyticsTracker reporter;
    public final boolean secureEnabled;
    /**
     * Set by create from the value passed in; the body never reads it.
     */
    public CoroutineScope scope;

    public UpgradeLoadCoroutine(WebView webView, Continuation completion, Uri uri,
                                UrlResolver urlResolver, HttpsUpgrader upgrader,
                                app.tracking.AnalyticsTracker reporter, boolean secureEnabled) {
        // Arity 2 matches the scope and continuation parameters.
        super(2, completion);
        this.webView = webView;
        this.uri = uri;
        this.urlResolver = urlResolver;
        this.upgrader = upgrader;
        this.reporter = reporter;
        this.secureEnabled = secureEnabled;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        } else {
            UpgradeLoadCoroutine coroutine = new UpgradeLoadCoroutine(this.webView, completion, this.uri, this.urlResolver, this.upgrader, this.reporter, this.secureEnabled);
            coroutine.scope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((UpgradeLoadCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        // Rethrows if the coroutine was resumed with a failure; the body has no suspension points,
        // so this check runs only once, at start.
        ResultKt.throwOnFailure(result);

        boolean upgraded = false;

        // isUpgradable can block while the upgrader reloads its filter, and it runs here in the
        // coroutine rather than in the posted task.
        if (this.upgrader.isUpgradable(this.uri)) {
            // The WebView calls go through AsyncRunner.post; upgraded becomes true as soon as the
            // task is posted, before the task runs.
            AsyncRunner.post(new Runnable() {
                @Override
                public final void run() {

                    UpgradeLoadCoroutine.this.webView.stopLoading();

                    Uri httpsUri = UpgradeLoadCoroutine.this.upgrader.upgrade(UpgradeLoadCoroutine.this.uri);
                    String urlAsString = httpsUri.toString();
                    UpgradeLoadCoroutine.this.webView.loadUrl(urlAsString);
                }
            });
            upgraded = true;
        }

        // Reported for every URI, whether it was upgraded or not.
        InterceptStats.INSTANCE.trackUpgrade(this.reporter, upgraded, this.secureEnabled);

        return Unit.INSTANCE;
    }
}
