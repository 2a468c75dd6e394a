package com.wellero.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's font helper: sets the regular font on every TextView of a view tree, and the bold one
 * where the text is already bold.
 */
public class FontChangeCrawler {

    private final Typeface regular;
    private final Typeface bold;

    public FontChangeCrawler(Context context, AssetManager assets, String regularFontPath, String boldFontPath) {
        regular = Typeface.createFromAsset(assets, regularFontPath);
        bold = Typeface.createFromAsset(assets, boldFontPath);
    }

    public void replaceFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                Typeface current = textView.getTypeface();
                textView.setTypeface(current != null && current.isBold() ? bold : regular);
            }
        }
    }
}
