/*
 * Keeps a bottom ConstraintLayout bar moving opposite to an AppBarLayout in the same
 * CoordinatorLayout: whenever the app bar moves, onDependentViewChanged shifts the bar by how far
 * the app bar's top has moved from its first recorded position.
 */
package com.yahoo.onesearch.searchAssist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class BottomBarBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {

    public int initialTop;

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialTop = -1; // marker value until the first dependency top is recorded
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ConstraintLayout child, View
                                                  dependency) {
        if(initialTop == -1) {
            initialTop = dependency.getTop();
        }
        // Example: initialTop 0 and an app bar top of -120 give translationY 120, so the bar moves
        // down as far as the app bar moved up.
        child.setTranslationY(-dependency.getTop() + initialTop + 0.0f);
        return true;
    }
}
