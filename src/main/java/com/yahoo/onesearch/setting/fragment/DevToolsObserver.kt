/*
 * Copies LiveData values from PreferenceViewModel into the DevToolsFragment view, choosing the
 * target by type. Type 0 puts the value into the endpoint field as its text. Types 1 and 2 set the
 * value as the error on the key or value field, and a null value clears that error. Any other type
 * throws on the first change.
 */
package com.yahoo.onesearch.setting.fragment

import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText
import com.yahoo.onesearch.R

class DevToolsObserver(private val type: Int, private val fragment: Any) : Observer<Any> {

    // 0: endpoint text, 1: key error, 2: value error
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                (fragment as DevToolsFragment).requireView().findViewById<TextInputEditText>(R.id.endpoint).setText(value as String?)
            }
            1 -> {
                val errorText = value as String?
                val input = (fragment as DevToolsFragment).requireView().findViewById<TextInputEditText>(R.id.paramKey)
                input.error = errorText
            }
            2 -> {
                val errorText = value as String?
                val input = (fragment as DevToolsFragment).requireView().findViewById<TextInputEditText>(R.id.paramValue)
                input.error = errorText
            }
            else -> throw NullPointerException()
        }
    }
}
