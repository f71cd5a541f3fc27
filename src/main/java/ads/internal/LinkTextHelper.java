/*
 * Shows a string in a TextView with one substring turned into a clickable span, falling back to
 * plain text when the substring is absent.
 */
package ads.internal;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * Text helpers the screens share.
 */
public final class LinkTextHelper {

    /**
     * Shows text in the view with the first occurrence of link made clickable through span.
     * Returns false, with the text shown plain, when text does not contain link.
     */
    public static boolean setTextWithLink(TextView view, String text, String link, ClickableSpan span) {
        int start = text.indexOf(link);
        // indexOf of an empty string is 0, so an empty link is tested apart to keep it from
        // becoming a zero-length span.
        if (link.isEmpty() || start < 0) {
            view.setText(text);
            return false;
        }
        SpannableString spannable = new SpannableString(text);
        // For text "Read terms" and link "terms", start is 5 and the span covers 5 to 10, end
        // exclusive.
        spannable.setSpan(span, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        // Without LinkMovementMethod the span is drawn but taps never reach it.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }
}
