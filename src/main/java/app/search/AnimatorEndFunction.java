/*
 * Callback that receives an Animator and hides the fragment's progress bar unless the loading
 * state captured at construction is still loading. It always returns kotlin.Unit.INSTANCE.
 */
package app.search;

import android.animation.Animator;

import app.viewmodel.SearchViewModel.LoadingViewState;
import com.yahoo.onesearch.search.SearchFragment;

public final class AnimatorEndFunction implements kotlin.jvm.functions.Function1<Animator, kotlin.Unit> {
    public final SearchFragment fragment;
    public final LoadingViewState state;

    public AnimatorEndFunction(SearchFragment searchFragment, LoadingViewState loadingViewState) {
        this.fragment = searchFragment;
        this.state = loadingViewState;
    }

    /**
     * Reads the state captured when the callback was built, not the fragment's current one, so a
     * newer state never changes this callback's decision.
     */
    @Override
    public kotlin.Unit invoke(Animator animator) {
        if (!this.state.isLoading) {
            this.fragment.setProgressVisible(false);
        }
        return kotlin.Unit.INSTANCE;
    }
}
