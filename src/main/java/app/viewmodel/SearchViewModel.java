package app.viewmodel;

import a0.o.r;
import a0.o.y_2;

import androidx.lifecycle.LiveData;

import app.https.storage.UserAllowDomainDao;
import e.a.a.search.api.SearchService;
import app.search.ProgressListener;
import app.tabs.MutableEvent;
import app.tabs.Tab;
import app.tabs.TabRepository;
import app.tabs.WebViewSessionStorage;

import e0.i;
import e0.p.c.h;

import java.util.List;

import y.a.u;

/**
 * Tracks page load progress, the current url and title, and writes tab title and url changes to
 * the repository.
 */
public final class SearchViewModel extends y_2 implements ProgressListener {
    public final SearchService networkManager;
    public final r<LoadingViewState> loadingState;
    public String url;
    public LiveData<List<Tab>> tabs;
    public final TabRepository tabRepository;
    public final WebViewSessionStorage webViewSessionStorage;
    public final MutableEvent<String> urlEvent;
    public String title;
    public final r<String> titleData;

    /**
     * All four arguments must be non-null; a null one ends in a throw.
     */
    public SearchViewModel(SearchService networkManager, WebViewSessionStorage webViewSessionStorage, TabRepository tabRepository, UserAllowDomainDao httpsUserAllowListDao) {
        super();
        if (networkManager == null) {
            h.f("networkManager");
            throw null;
        }
        if (webViewSessionStorage == null) {
            h.f("webViewSessionStorage");
            throw null;
        }
        if (tabRepository == null) {
            h.f("tabRepository");
            throw null;
        }
        if (httpsUserAllowListDao != null) {
            this.networkManager = networkManager;
            this.webViewSessionStorage = webViewSessionStorage;
            this.tabRepository = tabRepository;
            this.titleData = new r<>();
            this.tabs = tabRepository.getTabs();
            this.urlEvent = new MutableEvent<>();
            r<LoadingViewState> stateData = new r<>();
            // Mask 3 selects both defaults, so the initial state is not loading at progress 0.
            stateData.k(new LoadingViewState(false, 0, 3));
            this.loadingState = stateData;
            return;
        }
        h.f("httpsUserAllowListDao");
        throw null;
    }

    @Override
    public void onProgress(int progress) {
        // Uses the raw value before clamping, so only 100 or more counts as finished.
        boolean isLoading = progress < 100;
        r<LoadingViewState> stateData = this.loadingState;
        Object current = stateData.d();
        if (current == null) {
            h.e();
            throw null;
        } else if (progress != ((LoadingViewState) current).progress) {
            // Never show less than half of the bar while loading
            if (progress < 50) {
                progress = 50;
            }
            this.loadingState.k(new LoadingViewState(isLoading, progress));
        }
    }

    /**
     * A null argument ends in a throw. Otherwise the argument is compared with the last stored
     * url.
     */
    public final boolean isCurrentUrl(String str) {
        String paramName = "url";
        if (str != null) {
            return h.a(str, this.url);
        }
        h.f(paramName);
        throw null;
    }

    /**
     * Writes title and url to the repository from a coroutine started for this view model.
     */
    public final void updateTabTitleAndUrl(final String tabId, final String newTitle, final String newUrl) {
        final class UpdateTabTitleAction extends e0.m.j.a.h implements e0.p.b.p<u, e0.m.d<? super i>, Object> {
            public u coroutineScope;

            public UpdateTabTitleAction(e0.m.d completion) {
                super(2, completion);
            }

            @Override
            public final e0.m.d<i> d(Object obj, e0.m.d<?> completion) {
                if (completion != null) {
                    UpdateTabTitleAction action = new UpdateTabTitleAction(completion);
                    action.coroutineScope = (u) obj;
                    return (e0.m.d<i>) (e0.m.d) action;
                }
                h.f("completion");
                throw null;
            }

            @Override
            public final Object f(Object obj) {
                c0.a.j.c.X(obj);
                TabRepository repository = SearchViewModel.this.tabRepository;
                String id = tabId;
                String title = newTitle;
                // A null title is stored as an empty string; the url is passed as given.
                repository.updateTitleAndUrl(id, title == null ? "" : title, newUrl);
                return e0.i.a;
            }

            @Override
            public final Object c(Object obj, Object obj2) {
                // Every invocation builds a fresh action and runs its body on it.
                return ((UpdateTabTitleAction) (Object) d(obj, (e0.m.d) obj2)).f(e0.i.a);
            }
        }
        c0.a.j.c.z(z.a.b.a.a.X(this), null, null, new UpdateTabTitleAction(null), 3, null);
    }

    /**
     * Value holder for the loading bar. Equality and hash cover both fields.
     */
    public static final class LoadingViewState {
        public final boolean isLoading;
        public final int progress;

        // Bits of the mask select the default value of each argument
        public LoadingViewState(boolean isLoading, int progress, int mask) {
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
            // For example, loading at 60 gives 1 * 31 + 60 = 91.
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
