package app.search;

import android.animation.Animator;

import app.viewmodel.LoadingViewState;
import com.yahoo.onesearch.search.SearchFragment;

public final class AnimatorEndFunction extends e0.p.c.i implements e0.p.b.l<Animator, e0.i> {
    public final SearchFragment $fragment;
    public final LoadingViewState $state;

    public AnimatorEndFunction(SearchFragment searchFragment, LoadingViewState loadingViewState) {
        super(1);
        this.$fragment = searchFragment;
        this.$state = loadingViewState;
    }

    /**
     * Hides the bar only if the state this function was created for is no longer loading. A
     * loading state leaves the bar visible.
     */
    @Override
    public Object e(Object o) {
        Animator animator = (Animator) o;
        if (!this.$state.isLoading) {
            SearchFragment.setProgressVisibility(this.$fragment, false);
        }
        return e0.i.a;
    }
}
