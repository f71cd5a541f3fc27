/*
 * Deletes one directory and everything beneath it as a coroutine body for the directory deleter.
 * create copies the directory into a new instance bound to the scope it receives. invoke and
 * invokeSuspend each make the same single deleteRecursively call.
 */
package app.tabs;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: FileDeleter.kt */
@DebugMetadata(c = "com.yahoo.onesearch.tabs.AndroidFileDeleter$deleteDirectory$2", f = "FileDeleter.kt", l = {}, m = "invokeSuspend")
public final class DeleteDirectoryCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    // Coroutine body for deleting a whole directory. It yields, as a Boolean, what
    // FilesKt.deleteRecursively returns for it.
    public CoroutineScope scope;
    public final File directory;

    public DeleteDirectoryCoroutine(File directory, Continuation completion) {
        super(2, completion);
        this.directory = directory;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion != null) {
            DeleteDirectoryCoroutine deleteDirectoryCoroutine = new DeleteDirectoryCoroutine(this.directory, completion);
            deleteDirectoryCoroutine.scope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) deleteDirectoryCoroutine;
        }
        // A null completion fails inside this parameter check, so the throw below is not reached.
        Intrinsics.checkNotNullParameter(null, "completion");
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // deleteRecursively keeps going past entries it cannot remove, so false here can still
        // mean that part of the tree is gone.
        return Boolean.valueOf(FilesKt.deleteRecursively(this.directory));
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Boolean> continuation) {
        DeleteDirectoryCoroutine deleteDirectoryCoroutine = (DeleteDirectoryCoroutine) (Object) create(coroutineScope, continuation);
        ResultKt.throwOnFailure(Unit.INSTANCE);
        // invoke repeats the body itself instead of calling invokeSuspend, so a change to the
        // deletion must be made in both places; the primitive result is boxed on return.
        return FilesKt.deleteRecursively(deleteDirectoryCoroutine.directory);
    }
}
