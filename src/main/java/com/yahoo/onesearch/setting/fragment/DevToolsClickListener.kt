package com.yahoo.onesearch.setting.fragment

import android.text.TextUtils
import android.view.View

import app.setting.PreferenceViewModel

import com.google.android.material.textfield.TextInputEditText
import com.yahoo.onesearch.R

/**
 * The type selects the action, and any other value throws. The fragment must be a DevToolsFragment
 * or the cast fails.
 */
class DevToolsClickListener(private val type: Int, private val fragment: Any) : View.OnClickListener
{
    // 0: back, 1: save endpoint, 2: add web view param
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val devToolsFragment = this.fragment as DevToolsFragment
                // The host must assign callBack before back is tapped, because it is lateinit.
                val listener = devToolsFragment.callBack
                listener.onEvent()
                return
            }

            1 -> {
                val devToolsFragment = this.fragment as DevToolsFragment
                // fails early when the view model has not been created yet
                DevToolsFragment.getViewModel(devToolsFragment)
                val endpointField = devToolsFragment.requireView().findViewById<TextInputEditText>(R.id.endpoint)
                val endpointValue = endpointField.text.toString()
                // The endpoint is kept only in the static savedEndpoint, and an empty string is stored
                // too. It comes back on the next onViewCreated.
                PreferenceViewModel.savedEndpoint = endpointValue
                return
            }

            2 -> {
                val devToolsFragment = this.fragment as DevToolsFragment
                val preferenceViewModel = DevToolsFragment.getViewModel(devToolsFragment)
                val keyField = devToolsFragment.requireView().findViewById<TextInputEditText>(R.id.paramKey)
                val keyToSet = keyField.text.toString()
                val valueField = devToolsFragment.requireView().findViewById<TextInputEditText>(R.id.paramValue)
                val valueToSet = valueField.text.toString()
                when {
                    // The key is checked before the value, so one click reports only one error. A
                    // key error goes through keyErrorData to the key field; a value error goes
                    // through valueErrorData, which observer type 2 shows on the value field.
                    TextUtils.isEmpty(keyToSet) -> {
                        val context = preferenceViewModel.context
                        preferenceViewModel.keyErrorData.value = context.getString(R.string.dev_tools_webview_param_empty_key_error_text)
                        return
                    }
                    TextUtils.isEmpty(valueToSet) -> {
                        val context = preferenceViewModel.context
                        preferenceViewModel.valueErrorData.value = context.getString(R.string.dev_tools_webview_param_empty_value_error_text)
                        return
                    }
                    else -> {
                        when {
                            // webViewParams must already be non-null here. A duplicate key is
                            // rejected rather than overwritten.
                            !PreferenceViewModel.webViewParams!!.containsKey(keyToSet) -> {
                                PreferenceViewModel.webViewParams!![keyToSet] = valueToSet
                                // The same map is posted again to trigger the observer, which
                                // rebuilds the list.
                                preferenceViewModel.webViewParamsData.value = PreferenceViewModel.webViewParams
                                return
                            }
                            else -> {
                                val context = preferenceViewModel.context
                                preferenceViewModel.keyErrorData.value = context.getString(R.string.dev_tools_webview_param_dupliate_key_error_text)
                                return
                            }
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
