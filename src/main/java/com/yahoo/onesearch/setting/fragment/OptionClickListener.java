/*
 * Dispatches a click on a type code for a DescriptionFragment: 0 forwards to the fragment's
 * callBack, and 1 opens the credits through DescriptionFragment.openCredits.
 */
package com.yahoo.onesearch.setting.fragment;

import android.view.View;

import e.a.a.search.api.EventListener;

import kotlin.jvm.internal.Intrinsics;

public final class OptionClickListener implements View.OnClickListener {
    public final int type;

    /**
     * Stored as Object and cast to DescriptionFragment on every click, so any other class fails
     * with ClassCastException.
     */
    public final Object fragment;

    @Override
    public final void onClick(View v) {
        if (type == 0) {
            EventListener callBack = ((DescriptionFragment) fragment).callBack;
            if (callBack == null) {
                // Clicking back before callBack is set throws here.
                Intrinsics.throwUninitializedPropertyAccessException("callBack");
                throw null;
            }
            callBack.onEvent();
        } else if (type == 1) {
            DescriptionFragment.openCredits((DescriptionFragment) fragment);
        } else {
            throw null;
        }
    }

    public OptionClickListener(int type, Object fragment) {
        this.type = type;
        this.fragment = fragment;
    }
}
