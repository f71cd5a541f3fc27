/*
 * Handles clicks for the onboarding buttons, choosing the action by position: back or next moves
 * the activity's ViewPager one page while staying in range, and cancel calls onNavigate. The
 * activity is kept as Object and cast to OnboardingActivity on every click, so any other type
 * throws ClassCastException.
 */
package com.yahoo.onesearch.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.yahoo.onesearch.R;

public final class ButtonClickListener implements View.OnClickListener {
    // 0: back, 1: next, 2: cancel
    public final int position;
    public final Object activity;

    public ButtonClickListener(int position, Object activity) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.position) {
            case 0:
                ViewPager pager = (ViewPager)((OnboardingActivity)this.activity).findCachedView(R.id.viewpager);
                int page = pager.getCurrentItem();
                // Page 0 has no earlier page, so back does nothing there.
                if(page > 0) {
                    pager = (ViewPager)((OnboardingActivity)this.activity).findCachedView(R.id.viewpager);
                    pager.setCurrentItem(page - 1);
                }
                return;
            case 1:
                pager = (ViewPager)((OnboardingActivity)this.activity).findCachedView(R.id.viewpager);
                int currentItem = pager.getCurrentItem();
                // Stops at the last index; with three page ids, next on page 2 does nothing.
                if(currentItem < ((OnboardingActivity)this.activity).pageAdapter.pageIds.length - 1) {
                    pager = (ViewPager)((OnboardingActivity)this.activity).findCachedView(R.id.viewpager);
                    pager.setCurrentItem(currentItem + 1);
                }
                return;
            case 2:
                ((OnboardingActivity)this.activity).onNavigate();
                return;
            default:
                // Any other position throws a NullPointerException, because throw null throws one.
                throw null;
        }
    }

}
