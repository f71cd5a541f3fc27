/*
 * Kotlin extensions for Uri schemes, the soft keyboard and tappable spans in a TextView. The
 * keyboard helpers go through InputMethodManager; the span helpers set LinkMovementMethod, without
 * which a ClickableSpan gets no taps.
 */
package com.common.android.ui.ktx.extensions

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** The same address on https. */
fun Uri.httpsUpgrade(): Uri = buildUpon().scheme("https").build()

/** Opens the soft keyboard for this (focused) view. */
fun View.showKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT marks the request as not made directly by the user.
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** Whether this address is on https. */
fun Uri.isHttps(): Boolean = "https".equals(scheme, ignoreCase = true)

/** Closes the soft keyboard opened for this view's window. */
fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/** Shows the text followed by the icon; a tap on the icon runs the toggle span. */
fun TextView.setTextWithIcon(text: String, icon: ImageSpan, toggle: ClickableSpan) {
    // Two spaces follow the text: the first is a gap, the second carries both spans. For "More"
    // the string is "More  " and the icon and toggle cover index 5 to 6.
    val spannable = SpannableString("$text  ")
    spannable.setSpan(icon, text.length + 1, text.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannable.setSpan(toggle, text.length + 1, text.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannable)
    movementMethod = LinkMovementMethod.getInstance()
}

/** Shows the (HTML) text with its first [token] clickable through [span]; false when the token is not in it. */
fun TextView.linkToken(text: String, token: String, span: ClickableSpan): Boolean {
    val spannable = SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
    // The token is searched in the rendered text with tags already removed, so "<b>Terms</b>"
    // matches the token Terms; only its first occurrence is linked.
    val start = spannable.indexOf(token)
    if (start < 0) return false
    spannable.setSpan(span, start, start + token.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setText(spannable)
    movementMethod = LinkMovementMethod.getInstance()
    return true
}
