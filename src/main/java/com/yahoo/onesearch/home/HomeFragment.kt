package com.yahoo.onesearch.home

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner

import app.referrer.ViewIds
import app.tracking.AnalyticsState
import app.home.RegionLanguageAdapter
import onesearch.instrumentation.InstrumentationData
import com.yahoo.onesearch.R

/**
 * Reacts to region/language spinner picks. HomeFragment.launchCount holds the last accepted
 * spinner position, and every branch below compares against it or writes it.
 */
class RegionLanguageSelectionListener constructor(private val fragment: HomeFragment) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val spinner = fragment.findCachedViewById(ViewIds.region_language_spinner) as Spinner
        val adapter = spinner.adapter as RegionLanguageAdapter
        // The adapter keeps its own copy of the selection, so its rows are redrawn whenever the
        // position changes.
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        // a selection restored after a cancelled dialog is not a change by the user
        val saveSelection = !fragment.regionLanguageChanged
        // Clear both flags so the next pick is handled as a fresh user choice.
        if (!saveSelection) {
            fragment.regionLanguageChanged = false
            fragment.userSelectingRegion = false
        }
        // Re-picking the accepted position does nothing: no dialog, no log and no recreate.
        if (HomeFragment.launchCount != position) {
            if (saveSelection) {
                // With userSelectingRegion set, the pick is accepted at once and the activity is
                // rebuilt to apply it, with no confirmation dialog.
                if (fragment.userSelectingRegion) {
                    HomeFragment.launchCount = position
                    fragment.activity?.recreate()
                } else {
                    // The same clickData is logged here and again on confirm or cancel, so all
                    // three events share sysInfo and pvid.
                    val sysInfo = fragment.regionLanguageViewModel.regionLanguageAt(position)
                    val clickData = InstrumentationData(screen = "home", screenName = "home", ltxt = sysInfo, slk = "region_lang", pvid = AnalyticsState.pageViewId)
                    fragment.logger.logEvent(0L, clickData.toLoggingMap(fragment.context), clickData.toAnalyticsMap(fragment.context))
                    val mActivity: Activity? = fragment.activity
                    // Without an activity no dialog is shown and launchCount keeps its old value.
                    if (mActivity != null) {
                        val myDialog = Dialog(mActivity)
                        val inflater = LayoutInflater.from(mActivity)
                        val dialogView: View = inflater.inflate(R.layout.dialog_change_locale, null)
                        val window: Window? = myDialog.window
                        if (null != window) {
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val wlp: WindowManager.LayoutParams = window.attributes
                            wlp.gravity = Gravity.CENTER
                            window.setContentView(dialogView, wlp)
                        }
                        myDialog.show()
                        val confirmBtn = myDialog.findViewById<Button>(ViewIds.confirm_button)
                        confirmBtn?.setOnClickListener(LocaleConfirmClickListener(myDialog, mActivity, this, position, clickData))
                        val cancelBtn  = myDialog.findViewById<Button>(ViewIds.cancel_button)
                        cancelBtn?.setOnClickListener(LocaleCancelClickListener(myDialog, this, position, clickData))
                    }
                }
            } else {
                // A restored selection only brings launchCount back in line with the spinner.
                HomeFragment.launchCount = position
            }
        }
    }

    class LocaleConfirmClickListener constructor(private val dialog: Dialog, private val mActivity: Activity, private val listener: RegionLanguageSelectionListener, private val i: Int, private val clickData: InstrumentationData) : View.OnClickListener {
        override fun onClick(v: View) {
            HomeFragment.launchCount = i

            // log a click on the confirm (submit) button
            listener.fragment.logger.logEvent(0L, clickData.toLoggingMap(listener.fragment.context), clickData.toAnalyticsMap(listener.fragment.context))
            dialog.cancel()

            // return to the home screen
            Intent(mActivity, SearchActivity::class.java).let {
                // CLEAR_TASK only takes effect together with NEW_TASK. It drops the current task
                // so SearchActivity starts fresh.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mActivity.startActivity(it)
            }
        }
    }

    class LocaleCancelClickListener constructor(private val dialog: Dialog, private val listener: RegionLanguageSelectionListener, private val i: Int, private val clickData: InstrumentationData) : View.OnClickListener {
        override fun onClick(v: View) {
            // This flag must be set before setSelection, since the resulting onItemSelected reads
            // it to skip the dialog.
            listener.fragment.regionLanguageChanged = true
            (listener.fragment.findCachedViewById(ViewIds.region_language_spinner) as Spinner).setSelection(HomeFragment.launchCount)
            listener.fragment.logger.logEvent(0L, clickData.toLoggingMap(listener.fragment.context), clickData.toAnalyticsMap(listener.fragment.context))
            dialog.dismiss()
        }
    }
}
