/*
 * Produces a Bitmap from a WebView as a coroutine body. It switches both scrollbars off, makes one
 * call on the web view whose result is the bitmap, switches both scrollbars back on and returns
 * that bitmap. The generator is read only to check that it is non-null. A null generator ends in a
 * NullPointerException before the web view is touched.
 */
package app.tabs;

import android.graphics.Bitmap;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: WebViewPreviewGenerator.kt */
@DebugMetadata(c = "com.yahoo.onesearch.tabs.FileBasedWebViewPreviewGenerator$convertWebViewToBitmap$2", f = "WebViewPreviewGenerator.kt", l = {}, m = "invokeSuspend")
public final class WebViewBitmapCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Bitmap>, Object> {
    public CoroutineScope scope;
    public final WebViewPreviewGenerator generator;
    public final WebView webView;

    public WebViewBitmapCoroutine(WebViewPreviewGenerator webViewPreviewGenerator, WebView webView, Continuation continuation) {
        super(2, continuation);
        this.generator = webViewPreviewGenerator;
        this.webView = webView;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        if (continuation != null) {
            // The new instance gets both the generator and the web view, and is bound to the given
            // scope.
            WebViewBitmapCoroutine webViewBitmapCoroutine = new WebViewBitmapCoroutine(this.generator, this.webView, continuation);
            webViewBitmapCoroutine.scope = (CoroutineScope) obj;
            return (Continuation<Unit>) (Continuation) webViewBitmapCoroutine;
        }
        // A null completion fails inside this parameter check, so the throw below is not reached.
        Intrinsics.checkNotNullParameter(null, "completion");
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c0.a.j.c.X(obj);
        WebViewPreviewGenerator webViewPreviewGenerator = this.generator;
        if (webViewPreviewGenerator != null) {
            // Hide the scrollbars while the bitmap is drawn
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);
            // No finally surrounds this call, so if it throws, both scrollbars stay disabled on
            // the web view.
            Bitmap bitmap = z.a.b.a.a.C(this.webView, null, 1);
            WebViewPreviewGenerator webViewPreviewGenerator2 = this.generator;
            if (webViewPreviewGenerator2 != null) {
                // Both scrollbars are switched on whatever their state was before, so a web view
                // whose scrollbars were already off ends with them on.
                this.webView.setVerticalScrollBarEnabled(true);
                this.webView.setHorizontalScrollBarEnabled(true);
                return bitmap;
            }
            throw null;
        }
        throw null;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Bitmap> continuation) {
        // invoke runs this same body through invokeSuspend, with Unit as the resumed value.
        return ((WebViewBitmapCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
