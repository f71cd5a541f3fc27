/*
 * Shows the settings screen and keeps its controls in step with stored preferences and two view
 * models. onViewCreated reads the safe search and mixed content preferences and publishes them
 * through SettingViewModel's live data. Observers then push those values into the radio group and
 * switch. Clicks go the other way: they log an event and write through the view model, and onStop
 * saves the switch. For the region spinner, the code sets regionSelectionPending before it changes
 * the selection itself, so RegionSpinnerListener can tell those changes from user picks; a user
 * pick raises a dialog that either saves the choice and recreates the activity or moves the
 * spinner back.
 */
package com.yahoo.onesearch.setting

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import onesearch.instrumentation.InstrumentationData
import app.setting.RegionLanguageAdapter
import app.setting.SafeSearchCheckListener
import app.setting.SettingAdapter
import app.setting.SettingDividerDecoration
import app.setting.SettingInfo
import app.setting.SettingViewModel
import app.launch.LocaleResolver
import app.tracking.AnalyticsState
import com.yahoo.onesearch.R
import com.yahoo.onesearch.SearchApp
import com.yahoo.onesearch.bookmarks.BookmarksActivity
import com.yahoo.onesearch.ui.BaseFragment

/**
 * This is a Fragment class that contains all preferences of the app
 *
 */
class SettingFragment : BaseFragment() {
    /**
     * Each click listener is built once per fragment, and its integer picks the branch in
     * SettingClickListener.onClick: 0 opens bookmarks, 1 is the mixed content row, 2 the safe
     * search radios and 3 the safe search labels.
     */
    private val bookmarksClickListener = SettingClickListener(0, this)
    private val safeSearchTextClickListener = SettingClickListener(3, this)
    private val safeSearchRadioClickListener = SettingClickListener(2, this)
    /**
     * Forwards to onMixedContentChanged, whose body is empty, so a change of the switch is stored
     * only when onStop writes it.
     */
    private val mixedContentCheckListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked -> onMixedContentChanged(this@SettingFragment, isChecked) }
    private val mixedContentClickListener = SettingClickListener(1, this)
    private val regionSpinnerListener = RegionSpinnerListener(this)

    /**
     * Set to true just before the code itself changes the spinner selection; the next
     * onItemSelected clears it and treats that selection as not made by the user.
     */
    private var regionSelectionPending = false
    // The region confirmation dialog while it is open; it goes with the view.
    private var localeDialog: Dialog? = null

    /**
     * One class serves four kinds of click, chosen by type; views are looked up through
     * fragment.requireView(), so a click must arrive while the fragment has a view.
     */
    private class SettingClickListener internal constructor(private val type: Int, internal val fragment: SettingFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    // The context is null once the fragment is detached, and then the click does
                    // nothing.
                    val context = fragment.context
                    if (context != null) {
                        BookmarksActivity.start(context)
                    }
                }
                1 -> {
                    // Flips the switch; setting isChecked fires mixedContentCheckListener just as
                    // a direct tap on the switch would.
                    fragment.requireView().findViewById<SwitchCompat>(R.id.mixed_content_switch).isChecked =
                            !fragment.requireView().findViewById<SwitchCompat>(R.id.mixed_content_switch).isChecked
                    fragment.requireView().findViewById<SwitchCompat>(R.id.mixed_content_switch).isChecked
                }
                2 -> {
                    // CompoundButton toggles before it calls its click listener, so the group's
                    // checked id already names the tapped radio when this branch reads it below.
                    val context = v.context
                    when (v.id) {
                        R.id.safe_search_moderate_radio -> {
                            sendSafeSearchEvent(fragment, context.resources.getString(R.string.preferences_safe_search_moderate_value))
                        }
                        R.id.safe_search_strict_radio -> {
                            sendSafeSearchEvent(fragment, context.resources.getString(R.string.preferences_safe_search_strict_value))
                        }
                        R.id.safe_search_off_radio -> {
                            sendSafeSearchEvent(fragment, context.resources.getString(R.string.preferences_safe_search_off_value))
                        }
                    }
                    // The stored value comes from the group's checked id, not from v; for example,
                    // a tap on the strict radio leaves safe_search_strict_radio checked, and
                    // getSafeSearchValue turns that into the strict value string.
                    fragment.settingViewModel
                            .setSafeSearch(getSafeSearchValue(fragment, fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).context.resources,
                                    fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).checkedRadioButtonId))
                }
                3 -> {
                    val context = v.context
                    when (v.id) {
                        R.id.safe_search_moderate_text -> {
                            // RadioGroup.check selects the radio without firing the radios' click
                            // listeners, so this path logs only the one event below.
                            fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).check(R.id.safe_search_moderate_radio)
                            sendSafeSearchEvent(fragment, context.resources.getString(R.string.preferences_safe_search_moderate_value))
                        }
                        R.id.safe_search_strict_text -> {
                            fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).check(R.id.safe_search_strict_radio)
                            sendSafeSearchEvent(fragment, context.resources.getString(R.string.preferences_safe_search_strict_value))
                        }
                        R.id.safe_search_off_text -> {
                            fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).check(R.id.safe_search_off_radio)
                            sendSafeSearchEvent(fragment, context.resources.getString(R.string.preferences_safe_search_off_value))
                        }
                    }
                    fragment.settingViewModel
                            .setSafeSearch(getSafeSearchValue(fragment, fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).context.resources,
                                    fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).checkedRadioButtonId))
                }
            }
        }
    }

    /**
     * Observes the view model's live data and pushes each value into the view: type 0 for the safe
     * search radio group, type 1 for the region spinner. The Int is a radio button id for type 0
     * and a spinner index for type 1.
     */
    internal class SettingFragmentObserver(private val type: Int, private val fragment: SettingFragment) : Observer<Int> {

        override fun onChanged(pos: Int) {
            when (type) {
                0 -> fragment.requireView().findViewById<RadioGroup>(R.id.radio_group).check(pos)
                1 -> {
                    // Marks the coming onItemSelected as programmatic, so a restored selection
                    // does not open the confirmation dialog.
                    fragment.regionSelectionPending = true
                    fragment.requireView().findViewById<Spinner>(R.id.region_language_spinner).setSelection(pos)
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * Assigned in onViewCreated; the click listeners and onStop read it, so they must not run
     * before the view is created.
     */
    lateinit var settingViewModel: SettingViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes an open region dialog, so it does not outlive the view that raised it.
        localeDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // With international support, the spinner is made visible inside SettingActivity or when
        // the locale stored in prefs differs from SearchApp.currentLocale; otherwise its
        // visibility stays as the layout set it.
        if (intlSupportEnabled) {
            val context = this.context
            val prefs = sharedPrefs
            val isSettingActivity = context is SettingActivity
            val showSpinner = isSettingActivity || LocaleResolver.resolveLocaleFromPrefs(context, prefs) != SearchApp.currentLocale
            if (showSpinner) {
                requireView().findViewById<Spinner>(R.id.region_language_spinner).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<Spinner>(R.id.region_language_spinner).visibility = View.INVISIBLE
        }

        // Checked on every resume, so a change in featureConfig shows or hides the bookmarks row
        // the next time the screen comes back.
        if (featureConfig.isBookmarkEnabled()) {
            requireView().findViewById<LinearLayout>(R.id.bookmarks_link).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.bookmarks_link).setOnClickListener(bookmarksClickListener)
        } else {
            requireView().findViewById<LinearLayout>(R.id.bookmarks_link).visibility = View.GONE
        }
    }

    override fun onStart() {
        // Each time the fragment starts, the title is announced to accessibility services and
        // focus goes to the mixed content row.
        requireView().findViewById<TextView>(R.id.title).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        requireView().findViewById<LinearLayout>(R.id.mixed_content_text).requestFocus()
        super.onStart()
    }

    /**
     * Writes the switch state to "mixed_content" when onStop runs, which is the value onViewCreated
     * reads on the next visit.
     */
    override fun onStop() {
        val toggle = requireView().findViewById<SwitchCompat>(R.id.mixed_content_switch).isChecked
        settingViewModel.sharedPrefs.edit().putBoolean("mixed_content", toggle).apply()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            val activity = activity
            val color = ContextCompat.getColor(context, R.color.settingTitleBackground)
            activity?.apply {
                // Lays the content out behind the status bar and lets the window paint that bar in
                // the settings title color.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color
            }
        }
        // Scoped to this fragment, so the same view model survives a configuration change while
        // the fragment stays.
        settingViewModel = ViewModelProviders.of(this, viewModelFactory).get(SettingViewModel::class.java)

        // Tied to viewLifecycleOwner, so the observer stops with the view and nothing touches
        // requireView after onDestroyView.
        settingViewModel.mixedContentData
                .observe(
                        viewLifecycleOwner,
                        Observer { enabled -> requireView().findViewById<SwitchCompat>(R.id.mixed_content_switch).setChecked(enabled) })

        settingViewModel.safeSearchRadioIdData.observe(viewLifecycleOwner, SettingFragmentObserver(0, this))

        context?.let { context ->
            val aboutText = context.getString(R.string.settings_about_link_text)
            val privacyPolicyText = context.getString(R.string.settings_privacy_policy_link_text)
            val helpText = context.getString(R.string.settings_help_link_text)
            val tosText = context.getString(R.string.settings_tos_link_text)
            val shareText = context.getString(R.string.settings_share_link_text)

            // The five link rows are given to SettingAdapter in this order, together with
            // settingViewModel.
            val list = ArrayList<SettingInfo>().apply {
                add(SettingInfo(aboutText))
                add(SettingInfo(privacyPolicyText))
                add(SettingInfo(helpText))
                add(SettingInfo(tosText))
                add(SettingInfo(shareText))
            }

            val adapter = SettingAdapter(settingViewModel, list)
            requireView().findViewById<RecyclerView>(R.id.recycle_view).apply {
                layoutManager = LinearLayoutManager(this.context)
                this.adapter = adapter
                // The item decoration draws dividers between the link rows.
                addItemDecoration(SettingDividerDecoration(), RecyclerView.NO_POSITION)
            }

            // These are set before safeSearchRadioIdData, so the view model has the three option values
            // before the first selection is published.
            settingViewModel.safeSearchStrictValue = context.resources.getString(R.string.preferences_safe_search_strict_value)
            settingViewModel.safeSearchModerateValue = context.resources.getString(R.string.preferences_safe_search_moderate_value)
            settingViewModel.safeSearchOffValue = context.resources.getString(R.string.preferences_safe_search_off_value)

            // The fallback after the null check covers a stored value that is explicitly null,
            // which getString would return as is.
            var searchSetting = settingViewModel.sharedPrefs.getString(
                    "safe_search",
                    context.resources.getString(R.string.preferences_safe_search_default_value)
            ) ?: context.resources.getString(R.string.preferences_safe_search_default_value)
            // A stored value found in the exclude list is replaced with the default before it is
            // mapped to a radio.
            context.resources.getStringArray(R.array.preferences_safe_search_exclude_values).forEach { exclude ->
                if (searchSetting == exclude) {
                    searchSetting = context.resources.getString(R.string.preferences_safe_search_default_value)
                    return@forEach
                }
            }

            val mixedContentSetting = settingViewModel.sharedPrefs.getBoolean("mixed_content", false)
            // Maps the stored string to a radio id; for example, the strict value gives
            // safe_search_strict_radio, and any string that matches none of the three selects the
            // moderate radio.
            settingViewModel.safeSearchRadioIdData.value = when {
                searchSetting == settingViewModel.safeSearchOffValue -> R.id.safe_search_off_radio
                searchSetting == settingViewModel.safeSearchModerateValue -> R.id.safe_search_moderate_radio
                searchSetting == settingViewModel.safeSearchStrictValue -> R.id.safe_search_strict_radio
                else -> R.id.safe_search_moderate_radio
            }
            // Publishing the values starts the observers above, which set the radio group and the
            // switch.
            settingViewModel.mixedContentData.value = mixedContentSetting
        }

        activity?.let {
            // Each name in the array is resolved to an id in the app package and searched in the
            // whole activity layout; a name that yields no view is skipped by the null check.
            val excludeUiIds = resources.getStringArray(R.array.preferences_safe_search_exclude_ids)
            for (uiId in excludeUiIds) {
                val resourceId = resources.getIdentifier(uiId, "id", it.packageName)
                val view = it.findViewById<View>(resourceId)
                view?.visibility = View.GONE
            }
        }

        // Plain click listeners are used here, so code that calls check() or setChecked on these
        // views does not log events.
        requireView().findViewById<TextView>(R.id.safe_search_off_text).setOnClickListener(safeSearchTextClickListener)
        requireView().findViewById<TextView>(R.id.safe_search_moderate_text).setOnClickListener(safeSearchTextClickListener)
        requireView().findViewById<TextView>(R.id.safe_search_strict_text).setOnClickListener(safeSearchTextClickListener)
        requireView().findViewById<RadioButton>(R.id.safe_search_off_radio).setOnClickListener(safeSearchRadioClickListener)
        requireView().findViewById<RadioButton>(R.id.safe_search_moderate_radio).setOnClickListener(safeSearchRadioClickListener)
        requireView().findViewById<RadioButton>(R.id.safe_search_strict_radio).setOnClickListener(safeSearchRadioClickListener)
        requireView().findViewById<SwitchCompat>(R.id.mixed_content_switch).setOnCheckedChangeListener(mixedContentCheckListener)
        requireView().findViewById<LinearLayout>(R.id.mixed_content_text).setOnClickListener(mixedContentClickListener)

        if (intlSupportEnabled) {
            // Replaces the spinner's adapter each time the region list changes.
            regionLanguageViewModel.regions.observe(
                    viewLifecycleOwner,
                    Observer { regions ->
                        requireView().findViewById<Spinner>(R.id.region_language_spinner).adapter = RegionLanguageAdapter(requireContext(), R.layout.settings_region_language_drop_down_selected, regions)
                    }
            )

            // The selected index sets the spinner through SettingFragmentObserver type 1, which
            // marks that change as programmatic.
            regionLanguageViewModel.selectedIndex.observe(viewLifecycleOwner, SettingFragmentObserver(1, this))
            requireView().findViewById<Spinner>(R.id.region_language_spinner).onItemSelectedListener = regionSpinnerListener
        }

        // The switch state is set before its listener is attached, so the stored value does not
        // fire SafeSearchCheckListener.
        val secureEnabled = sharedPrefs.getBoolean("secure_enabled", true)
        requireView().findViewById<SwitchCompat>(R.id.toggle).isChecked = secureEnabled
        requireView().findViewById<SwitchCompat>(R.id.toggle).setOnCheckedChangeListener(SafeSearchCheckListener(this))
    }

    /**
     * Handles every spinner selection. It compares each selection with selectedRegionPosition, the
     * last accepted position, and asks for confirmation only when the user made the change.
     */
    private class RegionSpinnerListener(val fragment: SettingFragment) : AdapterView.OnItemSelectedListener {

        /**
         * The confirm button of the region dialog. It saves the region and language of the item at
         * position and rebuilds the activity.
         */
        class ConfirmLocaleClickListener (
                val dialog: Dialog,
                private val activity: FragmentActivity,
                val listener: RegionSpinnerListener,
                internal val position: Int,
                private val instrumentationData: InstrumentationData
        ) : View.OnClickListener {

            override fun onClick(v: View) {
                // Recorded before the recreate, so the rebuilt screen treats this position as
                // already accepted.
                selectedRegionPosition = position
                val region = listener.fragment.regionLanguageViewModel.items[position].regionCode
                val language = listener.fragment.regionLanguageViewModel.items[position].languageCode
                listener.fragment.regionLanguageViewModel.saveSelection(region, language)
                listener.fragment.logger.logEvent(0, instrumentationData.toLoggingMap(listener.fragment.context), instrumentationData.toAnalyticsMap(listener.fragment.context))
                dialog.dismiss()
                // Recreates the whole activity, so every screen in it is built again after the
                // saved selection.
                activity.recreate()
            }

        }

        /**
         * The cancel button, also used when the dialog is cancelled by back or an outside tap. It
         * moves the spinner back without saving.
         */
        class CancelLocaleClickListener internal constructor(internal val dialog: Dialog,
                                                             internal val listener: RegionSpinnerListener,
                                                             internal val position: Int, private val instrumentationData: InstrumentationData) : View.OnClickListener {

            override fun onClick(v: View) {
                // For example, with 2 accepted and 5 picked, the flag set here makes the coming
                // onItemSelected(2) clear it, and because 2 equals selectedRegionPosition nothing
                // more happens.
                listener.fragment.regionSelectionPending = true
                listener.fragment.requireView().findViewById<Spinner>(R.id.region_language_spinner).setSelection(selectedRegionPosition)
                listener.fragment.logger.logEvent(0, instrumentationData.toLoggingMap(listener.fragment.context), instrumentationData.toAnalyticsMap(listener.fragment.context))
                dialog.dismiss()
            }

        }

        /**
         * The highlight in the adapter follows every selection, whether or not it is accepted.
         */
        override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
            val spinner = fragment.requireView().findViewById<Spinner>(R.id.region_language_spinner)
            (spinner.adapter as RegionLanguageAdapter).selectedPosition = position
            (spinner.adapter as RegionLanguageAdapter).notifyDataSetChanged()
            // A pending flag consumes exactly one selection, which then counts as programmatic.
            var userSelected = true
            if (fragment.regionSelectionPending) {
                fragment.regionSelectionPending = false
                userSelected = false
            }
            // Re-selecting the accepted position does nothing more.
            if (selectedRegionPosition != position) {
                if (userSelected) {
                    val selection = fragment.regionLanguageViewModel.labelAt(position)
                    // Logs the user's pick before asking for confirmation; confirm and cancel each
                    // log again with the same data.
                    val instrumentationData = InstrumentationData(ltxt = selection, slk = "region_lang", sec = "settings", screen = "settings", pvid = AnalyticsState.pageViewId)
                    fragment.logger.logEvent(0, instrumentationData.toLoggingMap(fragment.context), instrumentationData.toAnalyticsMap(fragment.context))
                    fragment.activity?.let { activity ->
                        val dialog = Dialog(activity)
                        // Kept so onDestroyView can dismiss it.
                        fragment.localeDialog = dialog
                        val dialogContent = LayoutInflater.from(activity).inflate(R.layout.dialog_change_locale, null)
                        dialog.window?.let { window ->
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val attr = window.attributes
                            attr.gravity = Gravity.CENTER
                            window.setContentView(dialogContent, attr)
                        }
                        // The buttons are looked up after the content view is set. If either one
                        // is missing, it gets no listener. The back key or a tap outside cancels
                        // as the cancel button does.
                        dialog.show()
                        // The buttons are found only after show(), once the dialog has its
                        // content.
                        dialog.findViewById<Button>(R.id.confirm_button)?.setOnClickListener(ConfirmLocaleClickListener(dialog, activity, this@RegionSpinnerListener, position, instrumentationData))
                        dialog.findViewById<Button>(R.id.cancel_button)?.setOnClickListener(CancelLocaleClickListener(dialog, this@RegionSpinnerListener, position, instrumentationData))
                        dialog.setOnCancelListener { CancelLocaleClickListener(dialog, this@RegionSpinnerListener, position, instrumentationData).onClick(dialogContent) }
                    }
                } else {
                    // A programmatic change is accepted at once, with no dialog.
                    selectedRegionPosition = position
                }
            }
        }

        /**
         * Nothing to do; the last selection stays as it was.
         */
        override fun onNothingSelected(parent: AdapterView<*>) {}

    }

    companion object {

        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val TAG = SettingFragment::class.java.simpleName
        /**
         * Lives in the companion object, so every instance shares it and it keeps its value across
         * the activity recreate within the same process.
         */
        private var selectedRegionPosition = 0

        private fun onMixedContentChanged(settingFragment: SettingFragment, isChecked: Boolean) {
        }

        /**
         * Logs one settings event whose link text is the chosen safe search value, tagged with the
         * current page view id.
         */
        private fun sendSafeSearchEvent(fragment: SettingFragment, value: String) {
            val instrumentationData = InstrumentationData(slk = "sfsrch", ltxt = value, sec = "settings", screen = "settings", pvid = AnalyticsState.pageViewId)
            fragment.logger.logEvent(0, instrumentationData.toLoggingMap(fragment.context), instrumentationData.toAnalyticsMap(fragment.context))
        }

        /**
         * Maps a radio id to its preference string; an id that matches none of the three radios,
         * such as -1 from an empty group, gives the default value.
         */
        private fun getSafeSearchValue(fragment: SettingFragment, res: Resources, checkedRadioButtonId: Int): String {
            return when (checkedRadioButtonId) {
                R.id.safe_search_off_radio -> res.getString(R.string.preferences_safe_search_off_value)
                R.id.safe_search_moderate_radio -> res.getString(R.string.preferences_safe_search_moderate_value)
                R.id.safe_search_strict_radio -> res.getString(R.string.preferences_safe_search_strict_value)
                else -> res.getString(R.string.preferences_safe_search_default_value)
            }
        }

    }

}
