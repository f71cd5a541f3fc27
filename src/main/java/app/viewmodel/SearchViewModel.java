/*
 * Turns page-load progress reported through ProgressListener into LoadingViewState values
 * published on loadingState, and exposes the tab list from TabRepository. It also writes a tab's
 * title and URL back to that repository. The constructor seeds loadingState with a not-loading,
 * zero-progress state, and onProgress depends on it because it reads the current value before
 * comparing.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.LiveData;

import app.https.storage.UserAllowDomainDao;
import e.a.a.search.api.SearchService;
import app.search.ProgressListener;
import app.tabs.MutableEvent;
import app.tabs.Tab;
import app.tabs.TabRepository;
import app.tabs.WebViewSessionStorage;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchViewModel extends ViewModel implements ProgressListener {
    public final SearchService networkManager;
    public final MutableLiveData<LoadingViewState> loadingState;
    public String url;
    public LiveData<List<Tab>> tabs;
    public final TabRepository tabRepository;
    public final WebViewSessionStorage webViewSessionStorage;
    public final MutableEvent<String> urlEvent;
    public String title;
    public final MutableLiveData<String> titleData;
    public String currentTabId;

    public SearchViewModel(SearchService networkManager, WebViewSessionStorage webViewSessionStorage, TabRepository tabRepository, UserAllowDomainDao httpsUserAllowListDao) {
        super();
        if (networkManager == null) {
            Intrinsics.checkNotNullParameter(networkManager, "networkManager");
            throw null;
        }
        if (webViewSessionStorage == null) {
            Intrinsics.checkNotNullParameter(webViewSessionStorage, "webViewSessionStorage");
            throw null;
        }
        if (tabRepository == null) {
            Intrinsics.checkNotNullParameter(tabRepository, "tabRepository");
            throw null;
        }
        // The allow-list DAO is only checked for null and is never stored.
        if (httpsUserAllowListDao != null) {
            this.networkManager = networkManager;
            this.webViewSessionStorage = webViewSessionStorage;
            this.tabRepository = tabRepository;
            this.titleData = new MutableLiveData<>();
            // The tab list LiveData is fetched once here and reused for the life of the view
            // model.
            this.tabs = tabRepository.getAllTabs();
            this.urlEvent = new MutableEvent<>();
            MutableLiveData<LoadingViewState> stateData = new MutableLiveData<>();
            // Mask 3 sets both default bits, so the arguments are ignored and the state starts as
            // isLoading false, progress 0.
            stateData.setValue(new LoadingViewState(false, 0, 3));
            this.loadingState = stateData;
            return;
        }
        Intrinsics.checkNotNullParameter(null, "httpsUserAllowListDao");
        throw null;
    }

    @Override
    public void onProgress(int progress) {
        // Any report of 100 or more counts as finished.
        boolean isLoading = progress < 100;
        LoadingViewState current = this.loadingState.getValue();
        // loadingState always gets a value in the constructor, so null here means something
        // outside set it to null, and the method throws.
        if (current == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (progress != current.progress) {
            // Never show less than half of the bar while loading
            if (progress < 50) {
                // The check above uses the raw value. After a stored 50, a report of 30 still
                // differs, is raised to 50 and publishes an equal state again. A report of 100 is
                // stored unchanged with isLoading false.
                progress = 50;
            }
            // LiveData.setValue must run on the main thread, so onProgress must be called there.
            this.loadingState.setValue(new LoadingViewState(isLoading, progress));
        }
    }

    public final boolean isCurrentUrl(String url) {
        if (url != null) {
            // areEqual tolerates null, so a null this.url simply gives false.
            return Intrinsics.areEqual(url, this.url);
        }
        Intrinsics.checkNotNullParameter(null, "url");
        throw null;
    }

    /**
     * Writes title and url of the tab to the repository.
     */
    public final void updateTabTitleAndUrl(final String tabId, final String newTitle, final String newUrl) {
        // A null title is stored as an empty string, while tabId and newUrl are passed through
        // unchecked.
        this.tabRepository.updateTabMetadata(tabId, newTitle == null ? "" : newTitle, newUrl);
    }

    /**
     * Immutable pair of loading flag and progress whose equality and hash cover both fields.
     */
    public static final class LoadingViewState {
        public final boolean isLoading;
        public final int progress;

        // Bits of the mask select the default value of each argument
        public LoadingViewState(boolean isLoading, int progress, int mask) {
            // Example: mask 2 with (true, 70) gives (true, 0), and mask 1 with (true, 70) gives
            // (false, 70).
            boolean loading = (mask & 1) != 0 ? false : isLoading;
            int value = (mask & 2) != 0 ? 0 : progress;
            this.isLoading = loading;
            this.progress = value;
        }

        public LoadingViewState() {
            this(false, 0, 3);
        }

        public LoadingViewState(boolean isLoading, int progress) {
            this.isLoading = isLoading;
            this.progress = progress;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof LoadingViewState) {
                    LoadingViewState other = (LoadingViewState) o;
                    if (this.isLoading == other.isLoading && this.progress == other.progress) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int loading = this.isLoading ? 1 : 0;
            // Example: (true, 40) hashes to 31 + 40 = 71, and equal states always give equal
            // hashes.
            return loading * 31 + this.progress;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("LoadingViewState(isLoading=");
            builder.append(this.isLoading);
            builder.append(", progress=");
            builder.append(this.progress);
            builder.append(")");
            return builder.toString();
        }
    }
}
