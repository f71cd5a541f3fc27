/*
 * Wraps one call on a View as a coroutine body whose declared result type is Bitmap. create binds
 * a new instance to the scope it receives. invoke and invokeSuspend each make the same call with
 * the view, null and 1, and return its result.
 */
package app.tabs;

import android.graphics.Bitmap;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: WebViewPreviewGenerator.kt */
@DebugMetadata(c = "com.yahoo.onesearch.tabs.FileBasedWebViewPreviewGenerator$convertViewToBitmap$2", f = "WebViewPreviewGenerator.kt", l = {}, m = "invokeSuspend")
public final class ViewBitmapCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Bitmap>, Object> {
    public CoroutineScope scope;
    // Set at construction and passed on unchanged to the instance that create builds.
    public final View view;

    public ViewBitmapCoroutine(View view, Continuation continuation) {
        super(2, continuation);
        this.view = view;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        if (continuation != null) {
            ViewBitmapCoroutine viewBitmapCoroutine = new ViewBitmapCoroutine(this.view, continuation);
            viewBitmapCoroutine.scope = (CoroutineScope) obj;
            return (Continuation<Unit>) (Continuation) viewBitmapCoroutine;
        }
        // A null completion fails inside this parameter check, so the throw below is not reached.
        Intrinsics.checkNotNullParameter(null, "completion");
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c0.a.j.c.X(obj);
        return z.a.b.a.a.C(this.view, null, 1);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Bitmap> continuation) {
        ViewBitmapCoroutine viewBitmapCoroutine = (ViewBitmapCoroutine) (Object) create(coroutineScope, continuation);
        // invoke repeats the body instead of calling invokeSuspend, so a change to one must also
        // be made in the other.
        c0.a.j.c.X(Unit.INSTANCE);
        return z.a.b.a.a.C(viewBitmapCoroutine.view, null, 1);
    }
}
