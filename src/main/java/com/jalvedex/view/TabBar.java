/*
 * Wraps one TabBarContentView in a coloured frame and resizes it on rotation. The content view is
 * first told the new orientation, then given a fixed 64 dp width in landscape or the full width
 * otherwise.
 */
package com.jalvedex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.jalvedex.si.ViewUtils;

/**
 * The hub's tab bar: a dark frame around one TabBarContentView. Orientations are Configuration
 * codes.
 */
public class TabBar extends FrameLayout {

    private TabBarContentView tabsView;

    public TabBar(Context context) {
        super(context);
        setBackgroundColor(0xFF1C1E22);
        tabsView = new TabBarContentView(context);
        // MATCH_PARENT on both sides until the first orientation call replaces these params.
        addView(tabsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TabBarContentView getTabsView() {
        return tabsView;
    }

    public void setOrientation(int orientation) {
        // Delegates, so the first orientation and later rotations take the same path.
        screenOrientationChanged(orientation);
    }

    /**
     * In landscape the column gets a fixed width: its tabs would otherwise stretch over the
     * whole screen and leave the page none.
     */
    public void screenOrientationChanged(int orientation) {
        tabsView.screenOrientationChanged(orientation);
        int width = orientation == Configuration.ORIENTATION_LANDSCAPE ? ViewUtils.dpToPx(64) : LayoutParams.MATCH_PARENT;
        tabsView.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }
}
