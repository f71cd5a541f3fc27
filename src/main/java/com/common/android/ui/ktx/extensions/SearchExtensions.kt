package com.common.android.ui.ktx.extensions

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager

/** The same address on https. */
fun Uri.httpsUpgrade(): Uri = buildUpon().scheme("https").build()

/** Opens the soft keyboard for this (focused) view. */
fun View.showKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Whether this address is on https. */
fun Uri.isHttps(): Boolean = "https".equals(scheme, ignoreCase = true)
