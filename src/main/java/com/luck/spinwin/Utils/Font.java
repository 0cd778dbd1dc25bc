package com.luck.spinwin.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's fonts, each a file under assets/fonts named after its constant.
 */
public enum Font {
    FONT_BALOO("fonts/FONT_BALOO.ttf"),
    FONT_BOLD("fonts/FONT_BOLD.ttf"),
    FONT_BOLD1("fonts/FONT_BOLD1.ttf"),
    FONT_TITLE("fonts/FONT_TITLE.ttf"),
    FONT_POINT("fonts/FONT_POINT.ttf");

    private final String path;

    Font(String path) {
        this.path = path;
    }

    public void apply(Context context, TextView textView) {
        // Each call reads the font file from assets again, and nothing is cached. A missing file
        // makes createFromAsset throw.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
    }

    /**
     * Sets the font on every TextView under the group, however deep.
     */
    public void applyAllView(Context context, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Groups are walked depth-first. Buttons and EditTexts are TextViews, so they get the
            // font too.
            if (child instanceof ViewGroup) {
                applyAllView(context, (ViewGroup) child);
            } else if (child instanceof TextView) {
                apply(context, (TextView) child);
            }
        }
    }
}
