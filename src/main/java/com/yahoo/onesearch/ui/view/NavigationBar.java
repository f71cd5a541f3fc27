/*
 * Custom ConstraintLayout holding back, forward, tab-add and more buttons and a tab box. After
 * inflation it finds these children by id through a small view cache. The status setters then
 * enable the back and forward buttons and swap button icons. Until onFinishInflate has run, the
 * child fields are null and the setters change nothing.
 */
package com.yahoo.onesearch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yahoo.onesearch.R;


import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * A NavigationBar, consisting of back, forward, tab add and more actions and a tab box
 */
public final class NavigationBar extends ConstraintLayout {
    public android.widget.ImageView more;
    public android.widget.TextView tabBox;
    public HashMap viewCache;
    public android.widget.ImageView back;
    public android.widget.ImageView forward;
    public android.widget.ImageView tabAdd;

    /**
     * A null context or attribute set throws, after the superclass constructor has already run.
     */
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == context) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
        if (null == attrs) {
            Intrinsics.checkNotNullParameter(null, "attrs");
            throw null;
        }
    }

    public final void setBackStatus(boolean enabled) {
        android.widget.ImageView imageView = this.back;
        if (null != imageView) {
            imageView.setEnabled(enabled);
        }
        // The icon follows the flag: white when enabled, grey when disabled. It is set on the same
        // view whose enabled state was just changed.
        Integer imageSrc = enabled ? R.drawable.ic_back_white : R.drawable.ic_back_grey;
        if (null != imageSrc) {
            int imgSrc = imageSrc.intValue();
            android.widget.ImageView imageView2 = this.back;
            if (null != imageView2) {
                imageView2.setImageResource(imgSrc);
            }
        }
    }

    public final void setForwardStatus(boolean enabled) {
        android.widget.ImageView imageView = this.forward;
        if (null != imageView) {
            imageView.setEnabled(enabled);
        }
        // Same pattern as setBackStatus: the forward button gets a white icon when enabled and a
        // grey one when disabled.
        Integer imageSrc = enabled ? R.drawable.ic_forward_white : R.drawable.ic_forward_gray;
        if (null != imageSrc) {
            int imgSrc = imageSrc.intValue();
            android.widget.ImageView imageView2 = this.forward;
            if (null != imageView2) {
                imageView2.setImageResource(imgSrc);
            }
        }
    }

    public final void setTabAddStatus(boolean showAdd) {
        // Only the icon changes: the add icon when showAdd is true and the explore icon otherwise.
        // The button's enabled state is left as it is.
        Integer imageSrc = showAdd ? R.drawable.ic_tab_add : R.drawable.ic_explore;
        if (null != imageSrc) {
            int imgSrc = imageSrc.intValue();
            android.widget.ImageView imageView = this.tabAdd;
            if (null != imageView) {
                imageView.setImageResource(imgSrc);
            }
        }
    }

    public final android.widget.ImageView getBack() {
        return this.back;
    }

    public final android.widget.ImageView getForward() {
        return this.forward;
    }

    public final android.widget.ImageView getMore() {
        return this.more;
    }

    public final android.widget.ImageView getTabAdd() {
        return this.tabAdd;
    }

    public final android.widget.TextView getTabBox() {
        return this.tabBox;
    }

    /**
     * Looks up a child once per id and caches it in a lazily created map keyed by the boxed id. A
     * null lookup result is stored but not treated as a hit, so the next call searches again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (null == view) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups come after super.onFinishInflate. An id missing from the layout leaves its
        // field null, and the setters then skip that view.
        this.back = (android.widget.ImageView) findCachedViewById(R.id.navi_back);
        this.forward = (android.widget.ImageView) findCachedViewById(R.id.navi_forward);
        this.tabAdd = (android.widget.ImageView) findCachedViewById(R.id.navi_tab_add);
        this.more = (android.widget.ImageView) findCachedViewById(R.id.navi_more);
        this.tabBox = (android.widget.TextView) findCachedViewById(R.id.navi_tab_box);
    }
}
