/*
 * A small styled text view whose visibility follows its value, so a tab shows a badge only while
 * there is something to show.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvedex.si.StringUtils;

/**
 * A tab's badge: white bold text on red, hidden while its value is empty.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xd0, 0x21, 0x21));
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Starts hidden, so a badge that has never had a value takes no space.
        setVisibility(View.GONE);
    }

    public void setBadgeValue(String value) {
        setText(value);
        // For "" the text is cleared and the view is set to GONE, so it takes no room in the tab.
        setVisibility(StringUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }
}
