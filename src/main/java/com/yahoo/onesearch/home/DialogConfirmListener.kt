/*
 * Handles the confirm button of a region and language dialog. It records the chosen position,
 * saves that row's region and language codes through the fragment's view model, and logs the
 * instrumentation data. It then dismisses the dialog and recreates the activity.
 */
package com.yahoo.onesearch.home

import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import onesearch.instrumentation.InstrumentationData

class DialogConfirmListener
    (
    private val dialog: Dialog,
    private val activity: FragmentActivity,
    private val selectionListener: RegionLanguageSelectionListener,
    private val position: Int,
    private val data: InstrumentationData,
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The accepted region position is set to the chosen one.
        HomeFragment.selectedRegionPosition = position
        // Both codes are read from the same items entry, so position must be a valid index into
        // items or get throws.
        selectionListener.fragment
            .getRegionLanguageViewModel()
            .saveSelection(
                selectionListener.fragment.getRegionLanguageViewModel().items
                    .get(position).regionCode,
                selectionListener.fragment.getRegionLanguageViewModel().items
                    .get(position).languageCode
            )
        selectionListener.fragment.getLogger().log(0L, data.toLoggingMap(selectionListener.fragment.context), data.toAnalyticsMap(selectionListener.fragment.context))
        dialog.dismiss()
        // Recreate runs last, so the save and the log have both been issued before the activity is
        // torn down.
        activity.recreate()
    }
}
