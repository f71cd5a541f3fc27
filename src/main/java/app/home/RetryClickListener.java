/*
 * On a tap, asks HomeFragment to open the credits for the held fragment.
 */
package app.home;

import android.view.View;

import com.yahoo.onesearch.home.HomeFragment;

public final class RetryClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public RetryClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    public final void onClick(View view) {
        HomeFragment.openCredits(this.fragment);
    }
}
