/*
 * Clears stored tab data by deleting every tab record through the repository and then clearing the
 * web view session storage.
 */
package app.tabs;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TabStorageCleaner implements TabCleaner {
    public final WebViewSessionStorage sessionStorage;
    public final TabRepository tabRepository;

    public TabStorageCleaner(Context context, WebViewSessionStorage webViewSessionStorage, TabRepository tabRepository) {
        this.sessionStorage = webViewSessionStorage;
        this.tabRepository = tabRepository;
    }

    @Override
    public Object cleanUp(Continuation<? super Unit> continuation) {
        // Runs synchronously and returns Unit without suspending; if deleteAll throws, the session
        // storage is left as it was.
        this.tabRepository.deleteAll();
        this.sessionStorage.clear();
        return Unit.INSTANCE;
    }
}
