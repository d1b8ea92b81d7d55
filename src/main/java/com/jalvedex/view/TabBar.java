package com.jalvedex.view;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

/**
 * The hub's tab bar: a dark frame around one TabBarContentView. Orientations are Configuration
 * codes (1 portrait, 2 landscape).
 */
public class TabBar extends FrameLayout {

    private TabBarContentView tabsView;

    public TabBar(Context context) {
        super(context);
        setBackgroundColor(0xFF1C1E22);
        tabsView = new TabBarContentView(context);
        addView(tabsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TabBarContentView getTabsView() {
        return tabsView;
    }

    public void setOrientation(int orientation) {
        screenOrientationChanged(orientation);
    }

    public void screenOrientationChanged(int orientation) {
        tabsView.screenOrientationChanged(orientation);
    }
}
