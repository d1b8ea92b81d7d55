/*
 * Builds its layout in code: a centred vertical column holding a platform ProgressBar and,
 * optionally, a white caption.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvedex.si.ViewUtils;

/**
 * A spinner on a dark translucent mask, shown while a page loads. style 1 is the large spinner;
 * textId, when not 0, is a string shown under it.
 */
public class MaskLoadingView extends LinearLayout {

    public MaskLoadingView(Context context, int style, int textId) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xA0000000);
        // 12 dp is converted to pixels so the padding looks the same at every screen density.
        int padding = ViewUtils.dpToPx(12);
        setPadding(padding, padding, padding, padding);
        // Any style other than 1 gets the default-sized spinner.
        addView(new ProgressBar(context, null, style == 1 ? android.R.attr.progressBarStyleLarge
                : android.R.attr.progressBarStyle));
        // 0 is never a valid resource ID, so it means "no caption".
        if (textId != 0) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(textId);
            addView(text);
        }
    }
}
