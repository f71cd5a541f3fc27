/*
 * Builds the developer settings screen, whose state lives in PreferenceViewModel statics and
 * shared preferences rather than in the fragment. onViewCreated gets the view model, registers
 * observers that write LiveData values into the views, then seeds that LiveData from
 * savedEndpoint, webViewParams and the stored switch flag, and finally attaches the save and add
 * click listeners. Those listeners call getViewModel, so they need onViewCreated to have run
 * first. onPause writes the switch back to preferences and, when it is off, stops the config
 * subscription and drops the stored FeatureConfig entry.
 */
package com.yahoo.onesearch.setting.fragment

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.config.ConfigLoader
import app.config.FeatureConfig
import e.a.a.search.api.EventListener
import app.setting.PreferenceViewModel
import app.devtools.DevToolsRemoveTagListener

import com.google.android.material.textfield.TextInputEditText
import com.yahoo.onesearch.R
import com.yahoo.onesearch.ui.BaseFragment

/**
 * Developer settings screen. Its state lives in the PreferenceViewModel statics (savedEndpoint and
 * webViewParams), so the fields are refilled each time the view is created.
 */
class DevToolsFragment : BaseFragment() {
    /**
     * Read by the back button listener, which calls onEvent on it; being lateinit, it must be
     * assigned before that tap or the access throws.
     */
    lateinit var callBack: EventListener
    private lateinit var devToolsViewModel : PreferenceViewModel

    companion object {
        @JvmField
        val TAG = DevToolsFragment::class.java.simpleName
        /**
         * Reads the lateinit field, so it throws until onViewCreated has assigned it; the endpoint
         * save handler calls it first for that reason.
         */
        fun getViewModel(fragment: DevToolsFragment): PreferenceViewModel = fragment.devToolsViewModel
        private fun setAppConfigSwitch(toolsFragment: DevToolsFragment, enabled : Boolean) {
            toolsFragment.requireView().findViewById<SwitchCompat>(R.id.app_config_switch).isChecked = enabled
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dev_tools, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        val view = requireView()
        val appConfigField = view.findViewById<SwitchCompat>(R.id.app_config_switch)
        val enabled = appConfigField.isChecked
        // Stored under the same key that onViewCreated reads back, so the switch survives leaving
        // the screen.
        devToolsViewModel.sharedPrefs.edit().putBoolean("enable_app_config_init", enabled).apply()

        if (!enabled) {
            // The safe call yields null when there is no subscription, and null is not false, so
            // disposal is skipped.
            if (ConfigLoader.subscription?.isDisposed == false) {
                ConfigLoader.subscription!!.dispose()
            }

            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(devToolsViewModel.context)
            val editor = defaultPrefs.edit()
            // Putting null for a key removes it, so the stored FeatureConfig entry is cleared.
            editor.putString(FeatureConfig::class.java.simpleName, null)
            editor.apply()
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.back).setOnClickListener(DevToolsClickListener(0, this))
        devToolsViewModel = ViewModelProviders.of(this, viewModelFactory).get(PreferenceViewModel::class.java)
        devToolsViewModel.endpointData.observe(viewLifecycleOwner, DevToolsObserver(0, this))
        // Rebuilds the whole list on every change: the inputs are emptied, every row is removed,
        // then one row is inflated for each entry with a non-null value.
        devToolsViewModel.webViewParamsData.observe(viewLifecycleOwner, Observer { data ->
            @Suppress("UNCHECKED_CAST")
            val params = data as HashMap<String, String>
            requireView().findViewById<TextInputEditText>(R.id.paramKey).setText("")
            requireView().findViewById<TextInputEditText>(R.id.paramValue).setText("")

            val webViewParamsLayout = requireView().findViewById<LinearLayoutCompat>(R.id.webViewParamsLayout)
            webViewParamsLayout.removeAllViews()

            if (params.isNotEmpty()) {
                for (key in params.keys) {
                    val value = params[key]

                    if (value != null) {
                        val paramsLayout = LayoutInflater.from(context).inflate(R.layout.added_web_view_param, null)
                        val paramView = paramsLayout as AppCompatTextView
                        // The key is kept in the tag so the row's click listener can tell which
                        // parameter the row shows.
                        paramView.tag = key
                        val textValue = String.format("( %s , %s )", key, value)
                        paramView.text = textValue
                        // Inserting at index 0 puts each new row above the earlier ones, so the
                        // on-screen order is the reverse of the map's iteration order.
                        requireView().findViewById<LinearLayoutCompat>(R.id.webViewParamsLayout).addView(paramView, 0)
                        paramView.setOnClickListener(DevToolsRemoveTagListener(this))
                    }
                }
            }
        })
        devToolsViewModel.keyErrorData.observe(viewLifecycleOwner, DevToolsObserver(1, this))
        devToolsViewModel.valueErrorData.observe(viewLifecycleOwner, DevToolsObserver(2, this))
        devToolsViewModel.appConfigEnabledData.observe(viewLifecycleOwner, Observer { data ->
            setAppConfigSwitch(this, data as Boolean)
        })

        // Seeded only after every observer is registered, so each observer receives these first
        // values.
        devToolsViewModel.endpointData.value = PreferenceViewModel.savedEndpoint
        devToolsViewModel.webViewParamsData.value = PreferenceViewModel.webViewParams
        val sharedPrefs = devToolsViewModel.sharedPrefs
        // False when nothing has been saved yet, so the switch starts off.
        val appConfigEnabled = sharedPrefs.getBoolean("enable_app_config_init", false)
        devToolsViewModel.appConfigEnabledData.value = appConfigEnabled
        requireView().findViewById<AppCompatButton>(R.id.endpointSaveButton).setOnClickListener(DevToolsClickListener(1, this))
        requireView().findViewById<AppCompatButton>(R.id.paramAddButton).setOnClickListener(DevToolsClickListener(2, this))
    }
}
