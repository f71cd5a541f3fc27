/*
 * Text view that draws its text with an icon font loaded from the app's assets, so the characters
 * it displays render as icons.
 */
package com.yahoo.search.nativesearch.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A `TextView` that renders its text with the Fuji icon font from the assets.
 */
public final class FujiIconTextView extends AppCompatTextView {
    public FujiIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == context) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
        if (null == attrs) {
            Intrinsics.checkNotNullParameter(null, "attrs");
            throw null;
        }
        // The font file is loaded from assets each time the view is constructed. A null context or
        // attribute set has already thrown before this point.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/fujicons.ttf");
        setTypeface(typeFace);
    }
}
