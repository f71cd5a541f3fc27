/*
 * Observes page loading states and drives the fragment's progress bar. It retargets the shared
 * ObjectAnimator of the fragment's ProgressAnimator to the new progress value, and attaches an
 * AnimatorEndFunction that hides the bar once a non-loading state's animation ends.
 */
package app.search;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.yahoo.onesearch.R;
import app.main.progress.AnimatorEndListener;
import app.main.progress.ProgressAnimator;
import app.viewmodel.SearchViewModel.LoadingViewState;
import com.yahoo.onesearch.search.SearchFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressObserver<T> implements androidx.lifecycle.Observer {
    public final SearchFragment fragment;

    public ProgressObserver(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    /**
     * Acts only when isBrowserEnabled holds and the state is non-null and differs from the one last
     * stored in lastLoadingState. A repeated state does not restart the animation.
     */
    @Override
    public void onChanged(Object o) {
        LoadingViewState loadingViewState = (LoadingViewState) o;
        if (fragment.isBrowserEnabled() && loadingViewState != null) {
            SearchFragment searchFragment = fragment;
            if (!Intrinsics.areEqual(loadingViewState, searchFragment.lastLoadingState)) {
                searchFragment.lastLoadingState = loadingViewState;
                ProgressBar progressBar = (ProgressBar) searchFragment.getCachedView(R.id.progressIndicator);
                if (loadingViewState.isLoading) {
                    // Only a loading state makes the bar visible here. Hiding is left to the end
                    // callback, so a finished state first animates to its progress and then hides.
                    searchFragment.setProgressVisible(true);
                }
                ProgressAnimator progressAnimator = searchFragment.progressController;
                // Without a ProgressAnimator the state is still recorded and the bar may be shown,
                // but nothing animates.
                if (progressAnimator != null) {
                    int progress = loadingViewState.progress;
                    AnimatorEndFunction onEnd = new AnimatorEndFunction(searchFragment, loadingViewState);
                    // Pausing stops any running animation before it is retargeted.
                    progressAnimator.animator.pause();
                    ProgressBar bar = progressAnimator.progressBar;
                    // A bar ahead of the new target restarts from zero, so it always animates
                    // forward. For example, a bar at 80 with a new state at 20 is reset to 0 and
                    // then animated up to 20.
                    if (bar.getProgress() > progress) {
                        bar.setProgress(0);
                    }
                    ObjectAnimator animator = progressAnimator.animator;
                    // Clearing old listeners stops an end callback bound to an earlier state from
                    // hiding or keeping the bar for the wrong state.
                    animator.removeAllListeners();
                    // With a single value, the animator runs from the bar's current progress to
                    // this value.
                    animator.setIntValues(progress);
                    // Early progress animates slowly, the final stretch quickly.
                    animator.setDuration(progress < 75 ? 1500L : 200L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addListener(new AnimatorEndListener(onEnd));
                    animator.start();
                }
            }
        }
    }
}
