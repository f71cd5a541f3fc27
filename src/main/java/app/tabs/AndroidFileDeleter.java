/*
 * Runs the two file-deletion operations on the IO dispatcher. Each passes a coroutine body holding
 * its arguments to withContext and suspends until that body finishes. The COROUTINE_SUSPENDED
 * marker goes back to the caller unchanged; any other result becomes Unit.
 */
package app.tabs;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/* compiled from: FileDeleter.kt */
public final class AndroidFileDeleter implements FileDeleter {
    @Override
    public Object deleteDirectory(File directory, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), new DeleteDirectoryCoroutine(directory, null), (Continuation) continuation);
        // The Boolean that the directory body yields is dropped here, so a recursive delete that
        // only partly succeeds still completes with Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object deleteContents(File directory, List<String> keptNames, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), new DeleteContentsCoroutine(directory, keptNames, null), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
