package app.main.progress;

import android.animation.Animator;

import e0.p.b.l;
import e0.p.c.h;

/**
 * Forwards only the end of an animation to the callback. Start, repeat and cancel only check their
 * argument. Android calls onAnimationEnd after onAnimationCancel, so the callback also runs for
 * cancelled animations.
 */
public final class AnimatorEndListener implements Animator.AnimatorListener {
    public final l endCallback;

    public AnimatorEndListener(l endCallback) {
        this.endCallback = endCallback;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (animator == null) {
            h.f("animator");
            throw null;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (animator == null) {
            h.f("animator");
            throw null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (animator == null) {
            h.f("animator");
            throw null;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator != null) {
            this.endCallback.e(animator);
        } else {
            h.f("animator");
            throw null;
        }
    }
}
