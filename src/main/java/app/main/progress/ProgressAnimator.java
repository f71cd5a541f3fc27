/*
 * Binds a ProgressBar to an ObjectAnimator on its "progress" property with a single target value
 * of 0. The animator field is not final.
 */
package app.main.progress;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressAnimator {
    public ObjectAnimator animator;
    public final ProgressBar progressBar;

    public ProgressAnimator(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // Given one value, ObjectAnimator takes the bar's current progress as the start, so
        // running it animates down to 0.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", 0);
        Intrinsics.checkNotNullExpressionValue(progressAnimator, "ObjectAnimator.ofInt(progressBar, \"progress\", 0)");
        this.animator = progressAnimator;
    }
}
