/*
 * Handles two clicks on the search results page, chosen by kind. Kind 0 reloads the search web
 * view and logs a refresh event built with InstrumentationData. Kind 1 builds and shows a dialog
 * describing whether the current page uses HTTPS. It reads pageHost, isPageHttps and settingsSpan
 * from the SearchFragment, inflates http_to_https_dialog and fills in the url, title, badge,
 * optional description and instructions. It then places the window near the top, stores the dialog
 * on the fragment and shows it. Any other kind throws.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.text.Html;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.search.SearchFragment;
import com.yahoo.onesearch.search.SearchWebView;

import onesearch.instrumentation.InstrumentationData;
import app.launch.InstructionsToggleSpan;
import com.common.android.ui.ktx.extensions.SearchExtensionsKt;

public final class HttpsDialogClickListener implements View.OnClickListener {
    // Selects which of the merged handlers runs.
    public final int kind;
    /**
     * Cast to SearchFragment in both cases, so another type fails with ClassCastException on
     * click.
     */
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((SearchWebView) ((SearchFragment) this.fragment).getCachedView(R.id.search_web_view)).reload();
                SearchFragment refreshedFragment = (SearchFragment) this.fragment;
                if (refreshedFragment == null) {
                    throw null;
                }
                // Only a few text fields are filled: "srp_app" twice, "upd", the action "refresh",
                // "native", "search" and the page label "result page". The final constant here is
                // 983039, whereas the search assist events pass 983037.
                InstrumentationData refreshData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "srp_app", "srp_app", null, null, "upd",
                        "refresh", null, null, null, null, null, null, null, null, null, null, "native", null, "search", null,
                        null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0, null, "result page", null,
                        null, 0L, -83899137, -1, 983039);
                // The same data is converted twice, into a logging map and an analytics map, each
                // using the fragment's context. logEvent then receives 0L and both maps.
                refreshedFragment.getLogger().logEvent(0L, refreshData.toLoggingMap(refreshedFragment.getContext()), refreshData.toAnalyticsMap(refreshedFragment.getContext()));
                return;
            case 1:
                SearchFragment searchFragment = (SearchFragment) this.fragment;
                Context context = searchFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                // The dialog's url line shows pageHost.
                String url = searchFragment.pageHost;
                // isPageHttps picks the variant. True shows "Protected" with a green badge and
                // no description. False shows "Unprotected" with a yellow badge and a description
                // linking "turn on" to settingsSpan.
                boolean isPageHttps = searchFragment.isPageHttps;
                // settingsSpan must be set before this click. If it is null, checkNotNullParameter
                // throws before any dialog is built.
                ClickableSpan clickableSpan = searchFragment.settingsSpan;
                if (clickableSpan == null) {
                    Intrinsics.checkNotNullParameter(clickableSpan, "clickableSpan");
                    throw null;
                }
                // A new Dialog is created on every click. Further down it replaces whatever dialog
                // the fragment held before.
                Dialog dialog = new Dialog(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.http_to_https_dialog, null);
                TextView urlView = (TextView) dialogView.findViewById(R.id.url);
                TextView descView = (TextView) dialogView.findViewById(R.id.desc);
                TextView titleView = (TextView) dialogView.findViewById(R.id.title);
                CardView instructionsCard = (CardView) dialogView.findViewById(R.id.instructions);
                TextView instructionsView = (TextView) dialogView.findViewById(R.id.instructions_text);
                TextView protectedTitleView = (TextView) dialogView.findViewById(R.id.protected_title);
                Intrinsics.checkNotNullExpressionValue(urlView, "url");
                urlView.setText(url);
                // The exclamation drawable is given bounds equal to its intrinsic size, because an
                // ImageSpan draws a drawable inside its bounds. ALIGN_BASELINE sits the icon on
                // the text baseline.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_exclamation_mark, null);
                Intrinsics.checkNotNullExpressionValue(drawable, "drawable");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                // The toggle span gets the instructions card. In both branches the icon span and
                // this span go to setTextWithIcon together with the title.
                InstructionsToggleSpan instructionsToggleSpan = new InstructionsToggleSpan(instructionsCard);
                Intrinsics.checkNotNullExpressionValue(descView, "desc");
                // Both branches set the same http2https_enable_title title with the icon. They
                // differ only in the description's visibility and text and in the badge's label
                // and background.
                if (isPageHttps) {
                    descView.setVisibility(View.GONE);
                    Intrinsics.checkNotNullExpressionValue(titleView, "title");
                    String title = context.getString(R.string.http2https_enable_title);
                    Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri….http2https_enable_title)");
                    SearchExtensionsKt.setTextWithIcon(titleView, title, imageSpan, instructionsToggleSpan);
                    Intrinsics.checkNotNullExpressionValue(protectedTitleView, "protectedTitle");
                    protectedTitleView.setText("Protected");
                    protectedTitleView.setBackgroundResource(R.drawable.bg_oval_green);
                } else {
                    descView.setVisibility(View.VISIBLE);
                    String description = context.getString(R.string.http2https_disable_desc);
                    Intrinsics.checkNotNullExpressionValue(description, "context.getString(R.stri….http2https_disable_desc)");
                    // Html.fromHtml(String, int) exists from API 24 on. Older versions use the
                    // one-argument form.
                    descView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(description));
                    Intrinsics.checkNotNullExpressionValue(titleView, "title");
                    String title = context.getString(R.string.http2https_enable_title);
                    Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri….http2https_enable_title)");
                    SearchExtensionsKt.setTextWithIcon(titleView, title, imageSpan, instructionsToggleSpan);
                    Intrinsics.checkNotNullExpressionValue(protectedTitleView, "protectedTitle");
                    protectedTitleView.setText("Unprotected");
                    protectedTitleView.setBackgroundResource(R.drawable.bg_oval_yellow);
                    // After the HTML setText above, the description goes to linkToken with "turn on"
                    // and the span. The linkToken call runs last on this view.
                    String linkedDescription = context.getString(R.string.http2https_disable_desc);
                    Intrinsics.checkNotNullExpressionValue(linkedDescription, "context.getString(R.stri….http2https_disable_desc)");
                    SearchExtensionsKt.linkToken(descView, linkedDescription, "turn on", clickableSpan);
                }
                Intrinsics.checkNotNullExpressionValue(instructionsView, "instructionText");
                String instructions = context.getString(R.string.http2https_instructions);
                Intrinsics.checkNotNullExpressionValue(instructions, "context.getString(R.stri….http2https_instructions)");
                // The instructions text is set the same way for both variants, using the same API
                // 24 split as the description.
                instructionsView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(instructions, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(instructions));
                // getWindow can return null. In that case the background, position and size keep
                // the dialog's defaults, but the dialog is still stored and shown below.
                Window window = dialog.getWindow();
                if (window != null) {
                    // The InsetDrawable insets the transparent drawable by 50 px on every side,
                    // leaving a margin around the dialog.
                    window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 50));
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // With Gravity.TOP, y = 250 is a pixel offset down from the top edge.
                    attributes.gravity = Gravity.TOP;
                    attributes.y = 250;
                    // Passing attributes to setContentView applies the TOP gravity and the 250 px
                    // y offset together with the view.
                    window.setContentView(dialogView, attributes);
                    // The width matches the parent and the height wraps the content. This is
                    // applied after setContentView.
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                // The dialog is kept on the fragment so other fragment code can reach it. The next
                // line reads it back from that field, so what gets shown is whatever the field
                // holds at that moment.
                searchFragment.dialog = dialog;
                Dialog shownDialog = ((SearchFragment) this.fragment).dialog;
                if (shownDialog != null) {
                    shownDialog.show();
                }
                return;
            default:
                throw null;
        }
    }

    public HttpsDialogClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
