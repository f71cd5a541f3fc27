/*
 * Reacts only to the end of an animation: onAnimationEnd passes the finished animator to the
 * stored one-argument callback. The start, repeat and cancel callbacks do nothing except reject a
 * null animator.
 */
package app.main.progress;

import android.animation.Animator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AnimatorEndListener implements Animator.AnimatorListener {
    public final Function1 endCallback;

    public AnimatorEndListener(Function1 endCallback) {
        this.endCallback = endCallback;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (animator == null) {
            Intrinsics.checkNotNullParameter(animator, "animator");
            // checkNotNullParameter throws for a null argument, so control never reaches this
            // throw.
            throw null;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (animator == null) {
            Intrinsics.checkNotNullParameter(animator, "animator");
            throw null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (animator == null) {
            Intrinsics.checkNotNullParameter(animator, "animator");
            throw null;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator != null) {
            // Android ends an animator after cancelling it, so this callback also runs after a
            // cancel.
            this.endCallback.invoke(animator);
        } else {
            Intrinsics.checkNotNullParameter(null, "animator");
            throw null;
        }
    }
}
