/*
 * Clickable text span that shows or hides a card each time its link text is clicked.
 */
package app.launch;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.cardview.widget.CardView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Span that toggles the visibility of the instructions card when the link text is clicked.
 */
public final class InstructionsToggleSpan extends ClickableSpan {
    public final CardView instructions;

    @Override
    public void onClick(View widget) {
        // A null widget throws through the Kotlin null-parameter check, and the card is left
        // unchanged.
        if (null == widget) {
            Intrinsics.checkNotNullParameter(null, "widget");
            throw null;
        } else {
            Intrinsics.checkNotNullExpressionValue(this.instructions, "instructions");
            // VISIBLE becomes GONE, and any other state, including INVISIBLE, becomes VISIBLE.
            // Starting from GONE, two clicks return the card to GONE.
            this.instructions.setVisibility(this.instructions.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        }
    }

    public InstructionsToggleSpan(CardView instructions) {
        this.instructions = instructions;
    }
}
