/*
 * Empties a directory except for entries whose names are in a kept list, as a coroutine body for
 * the contents deleter. It lists the directory once and collects every entry that is not kept. It
 * then deletes each collected entry recursively, files and subdirectories alike.
 */
package app.tabs;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: FileDeleter.kt */
@DebugMetadata(c = "com.yahoo.onesearch.tabs.AndroidFileDeleter$deleteContents$2", f = "FileDeleter.kt", l = {}, m = "invokeSuspend")
public final class DeleteContentsCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final File directory;
    // Compared with each entry's bare name through contains, so a kept name must match exactly,
    // with no path part.
    public final List keptNames;

    public DeleteContentsCoroutine(File directory, List keptNames, Continuation completion) {
        super(2, completion);
        this.directory = directory;
        this.keptNames = keptNames;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion != null) {
            DeleteContentsCoroutine deleteContentsCoroutine = new DeleteContentsCoroutine(this.directory, this.keptNames, completion);
            deleteContentsCoroutine.scope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) deleteContentsCoroutine;
        }
        // A null completion fails inside this parameter check, so the throw below is not reached.
        Intrinsics.checkNotNullParameter(null, "completion");
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        File[] entries = this.directory.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, and that case
        // ends quietly with nothing deleted.
        if (entries == null) {
            return Unit.INSTANCE;
        }
        // Collect the entries whose names are not in the kept list
        ArrayList<File> toDelete = new ArrayList<>();
        for (File file : entries) {
            Intrinsics.checkNotNullExpressionValue(file, "it");
            // Example: entries a, b and cache with keptNames [cache] put a and b in the list,
            // while cache and everything under it stay.
            if (!this.keptNames.contains(file.getName())) {
                toDelete.add(file);
            }
        }
        for (File file : toDelete) {
            Intrinsics.checkNotNullExpressionValue(file, "it");
            // The Boolean from deleteRecursively is ignored, so an entry that cannot be fully
            // removed gives no sign of failure and the loop goes on.
            FilesKt.deleteRecursively(file);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Builds a fresh instance bound to the given scope and runs its body once, with Unit as
        // the resumed value.
        return ((DeleteContentsCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
