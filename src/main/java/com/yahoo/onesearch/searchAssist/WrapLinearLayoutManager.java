/*
 * Vertical, non-reversed linear layout manager for a RecyclerView that swallows an
 * IndexOutOfBoundsException thrown while laying out children, so that layout pass ends early
 * instead of crashing the app.
 */
package com.yahoo.onesearch.searchAssist;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WrapLinearLayoutManager extends LinearLayoutManager {

  public WrapLinearLayoutManager(Context context) {
    super(context, LinearLayoutManager.VERTICAL, false);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      e.getMessage();
    }
  }

  public static final Companion companion = new Companion(null);

  public static final String TAG;

  /* companion object */
  public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {

        }
    }

    static {
        // getSimpleName of the nested class yields "Companion", so that is the value TAG holds.
        TAG = companion.getClass().getSimpleName();
    }

}
