/*
 * Hosts the bookmarks screen. It inflates a layout with a back button, puts one BookmarksFragment
 * into the root container, and sends both the button and EventListener events to the back-press
 * dispatcher. Views are looked up through a small per-activity cache.
 */
package com.yahoo.onesearch.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yahoo.onesearch.R;

import e.a.a.search.api.EventListener;
import app.main.BaseActivity;

import java.util.HashMap;

public final class BookmarksActivity extends BaseActivity implements EventListener {
    /**
     * Lazily created id-to-view map used by findCachedViewById.
     */
    public HashMap findViewCache;

    @Override
    public void onEvent() {
        // An EventListener event is handled like a back press, through the same dispatcher the
        // back button uses.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bookmarks);
        ((RelativeLayout) findCachedViewById(R.id.back_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookmarksActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        ((RelativeLayout) findCachedViewById(R.id.back_view)).bringToFront();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Looking up TAG first reuses a fragment the FragmentManager restored after recreation,
        // such as a rotation, instead of building a second one; replace keeps the container
        // holding a single fragment.
        Fragment fragment = supportFragmentManager.findFragmentByTag(BookmarksFragment.TAG);
        if (fragment == null) {
            fragment = new BookmarksFragment();
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.activity_bookmarks_root, fragment, BookmarksFragment.TAG)
                .commit();
    }

    public static final void start(Context context) {
        context.startActivity(new Intent(context, BookmarksActivity.class));
    }

    /**
     * Returns a view by id and caches the lookup; a null result is stored but reads back as a
     * miss, so an absent id is searched again on every call.
     */
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.findViewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }
}
