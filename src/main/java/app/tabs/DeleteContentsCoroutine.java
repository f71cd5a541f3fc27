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
    // Deletes each direct entry of directory whose file name is not in keptNames. An empty
    // keptNames deletes every entry.
    public CoroutineScope scope;
    public final File directory;
    public final List keptNames;

    public DeleteContentsCoroutine(File file, List list, Continuation continuation) {
        super(2, continuation);
        this.directory = file;
        this.keptNames = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A completion is required; a null one ends in a NullPointerException from throw null.
        if (continuation != null) {
            DeleteContentsCoroutine deleteContentsCoroutine = new DeleteContentsCoroutine(this.directory, this.keptNames, continuation);
            deleteContentsCoroutine.scope = (CoroutineScope) obj;
            return (Continuation<Unit>) (Continuation) deleteContentsCoroutine;
        }
        Intrinsics.checkNotNullParameter(null, "completion");
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        File[] listFiles = this.directory.listFiles();
        // listFiles returns null when the path is not a readable directory. Nothing is deleted
        // then.
        if (listFiles == null) {
            return Unit.INSTANCE;
        }
        // Collect the entries whose names are not in the kept list
        ArrayList<File> arrayList = new ArrayList<>();
        for (File file : listFiles) {
            List list = this.keptNames;
            Intrinsics.checkNotNullExpressionValue(file, "it");
            // Matching is by exact bare name, not path, so a kept name protects an entry only at
            // this level.
            if (!Boolean.valueOf(list.contains(file.getName())).booleanValue()) {
                arrayList.add(file);
            }
        }
        // Deleting starts only after the listing is fully filtered. The value returned for each
        // entry is discarded.
        for (File file2 : arrayList) {
            Intrinsics.checkNotNullExpressionValue(file2, "it");
            FilesKt.deleteRecursively(file2);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        // Each call builds a fresh copy bound to the scope and runs its body once.
        return ((DeleteContentsCoroutine) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
