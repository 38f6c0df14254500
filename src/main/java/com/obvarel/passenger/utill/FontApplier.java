/*
 * Loads one typeface from the assets in the constructor and sets it on every TextView under a
 * ViewGroup, Buttons and EditTexts included, walking the children depth first.
 */
package com.obvarel.passenger.utill;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the typeface of a font file in the assets on every TextView under a ViewGroup.
 */
public class FontApplier {
    private final Typeface typeface;

    public FontApplier(AssetManager assets, String fontFile) {
        typeface = Typeface.createFromAsset(assets, fontFile);
    }

    public void applyFont(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Nested groups are walked recursively, so views at any depth are reached.
                applyFont((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
