/*
 * Builds a tab bar as a LinearLayout of TabItem views, added through addTab, with a pair of
 * separator views put between neighbouring tabs by the overridden addView. A tap goes through
 * TabClickListener, which marks that tab selected via setFocusedTab and then passes the index to
 * the OnTabSelectionListener. The tabs and separators lists hold the same views the layout holds.
 * screenOrientationChanged walks those lists to switch between a horizontal row of fixed-height
 * tabs and a vertical stack with visible separators. focusedTab is shared by selection, redraw and
 * drawing order.
 */
package com.jalvedex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvedex.si.ViewUtils;

import java.util.ArrayList;

public class TabBarContentView extends LinearLayout {

    /**
     * Told of each tap after the selection has changed; when it is null, a tap only changes the
     * selection.
     */
    private OnTabSelectionListener tabSelectionListener;
    /**
     * Tabs in the order they were added; a tab's position here is the index used by setFocusedTab,
     * getTabItem and the listener.
     */
    private ArrayList<TabItem> tabs;
    /**
     * Index into tabs of the selected tab; it starts at 0 before any tab exists, which is why
     * childDrawableStateChanged checks tabs.size() before using it.
     */
    private int focusedTab;
    /**
     * Every separator made by addView, two per gap between tabs, kept so screenOrientationChanged
     * can lay them out again.
     */
    private ArrayList<View> separators;

    public static interface OnTabSelectionListener {
        public abstract void onTabSelected(TabBarContentView tabBarContentView, int index);
    }

    final class TabClickListener implements View.OnClickListener {

        private int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public final void onClick(View view) {
            // setFocusedTab ignores -1, which indexOf returns for a view that is not in tabs.
            setFocusedTab(tabs.indexOf(view));
            if (tabSelectionListener != null) {
                tabSelectionListener.onTabSelected(TabBarContentView.this, index);
            }
        }
    }

    public TabBarContentView(Context context) {
        super(context);
        tabs = new ArrayList<TabItem>();
        focusedTab = 0;
        separators = new ArrayList<View>();
        // initTabBar is protected, so an override in a subclass runs here, during construction.
        initTabBar();
    }

    public void addTab(Drawable icon, String label) {
        final TabItem item = new TabItem(getContext());
        item.getImageView().setImageDrawable(icon);
        item.getTextView().setText(label);
        // Portrait params: the width comes from the content, but weight 1 lets the tabs share the
        // row's spare width, and the fixed 45dp height matches the minimum height set in
        // initTabBar.
        final LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(45), 1);
        LinearLayout.LayoutParams params;
        // Any orientation other than landscape is treated as portrait.
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.setOrientation(LinearLayout.HORIZONTAL);
                params = defaultParams;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setOrientation(LinearLayout.VERTICAL);
                // In landscape each tab fills the width, and weight 1 splits the vertical space
                // evenly among the tabs.
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, 1);
                break;
            default:
                this.setOrientation(LinearLayout.HORIZONTAL);
                params = defaultParams;
                break;
        }
        params.setMargins(0, 0, 0, 0);
        item.setLayoutParams(params);
        item.setFocusable(true);
        item.setClickable(true);
        // tabs.size() before the add is the position this tab is about to take in tabs.
        item.setOnClickListener(new TabClickListener(this.tabs.size()));
        // addView runs before tabs.add, so its getTabCount() check sees only the earlier tabs and
        // the separators go between tabs, none before the first.
        this.addView(item);
        tabs.add(item);
    }

    @Override
    public void addView(View view) {
        // Any view added once a tab exists gets two separators in front of it. Example: after
        // three addTab calls the children are tab0, sep, sep, tab1, sep, sep, tab2, and separators
        // holds four views.
        if (getTabCount() > 0) {
            final PaintDrawable darkPaint = new PaintDrawable(-13883610);
            final PaintDrawable lightPaint = new PaintDrawable(-11909820);
            final View separator1 = new View(this.getContext());
            separator1.setBackgroundDrawable(darkPaint);
            final View separator2 = new View(this.getContext());
            separator2.setBackgroundDrawable(lightPaint);
            // Portrait separators are 2px-wide vertical strips, but they are set GONE below, so
            // the horizontal row shows no dividing lines.
            final LinearLayout.LayoutParams portraitParams1 = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
            final LinearLayout.LayoutParams portraitParams2 = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams separator1Params;
            LinearLayout.LayoutParams separator2Params;
            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    separator1Params = portraitParams1;
                    separator2Params = portraitParams2;
                    separator1.setVisibility(View.GONE);
                    separator2.setVisibility(View.GONE);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    separator1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                    separator2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
                    separator1.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.VISIBLE);
                    break;
                default:
                    separator1Params = portraitParams1;
                    separator2Params = portraitParams2;
                    separator1.setVisibility(View.GONE);
                    separator2.setVisibility(View.GONE);
                    break;
            }
            separator1Params.setMargins(0, 0, 0, 0);
            separator2Params.setMargins(0, 0, 0, 0);
            separator1.setLayoutParams(separator1Params);
            separator2.setLayoutParams(separator2Params);
            this.separators.add(separator1);
            this.separators.add(separator2);
            // The separators go straight to super.addView, so adding them never creates more
            // separators.
            super.addView(separator1);
            super.addView(separator2);
        }
        super.addView(view);
        view.setFocusable(true);
        view.setClickable(true);
    }

    @Override
    public void childDrawableStateChanged(View view) {
        // Only a state change on the selected tab forces a redraw of the bar; the size check keeps
        // tabs.get from failing before any tab exists.
        if (tabs.size() > 0 && view == tabs.get(focusedTab)) {
            invalidate();
        }
        super.childDrawableStateChanged(view);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingIndex) {
        // Remaps drawing slots so that the child at focusedTab is drawn last, on top of its
        // neighbours. Example with childCount 3 and focusedTab 1: slots 0, 1 and 2 return 0, 2 and
        // 1.
        if (drawingIndex == childCount - 1) {
            drawingIndex = focusedTab;
        } else if (drawingIndex >= focusedTab) {
            drawingIndex++;
        }
        return drawingIndex;
    }

    public OnTabSelectionListener getOnTabSelectionListener() {
        return tabSelectionListener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TabItem getTabItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getTabCount()-1, as
        // ArrayList.get does.
        return tabs.get(index);
    }

    protected void initTabBar() {
        // Starts as a horizontal row with the 45dp minimum height of portrait tabs; addTab may
        // switch the orientation later.
        this.setOrientation(HORIZONTAL);
        this.setMinimumHeight(ViewUtils.dpToPx(45));
    }

    /**
     * Reapplies the layout that addTab and addView choose for the given Configuration orientation
     * (anything but landscape as portrait).
     */
    public void screenOrientationChanged(int screenOrientation) {
        LinearLayout.LayoutParams defaultParams;
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.setOrientation(LinearLayout.HORIZONTAL);
                for (TabItem item : this.tabs) {
                    // The background is looked up by resource name at run time.
                    // item.screenOrientationChanged, called after it, sets the item's background
                    // again, so the item's own choice is the one left in place.
                    final int identifier = this.getResources().getIdentifier("ppy_tab_indicator", "drawable",
                            this.getContext().getPackageName());
                    item.setBackgroundResource(identifier);
                    defaultParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(45), 1);
                    defaultParams.setMargins(0, 0, 0, 0);
                    // updateViewLayout swaps the params of a view already in this layout, so the
                    // tab keeps its place among the children.
                    this.updateViewLayout(item, defaultParams);
                    item.screenOrientationChanged(screenOrientation);
                }
                for (View separator : this.separators) {
                    defaultParams = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
                    defaultParams.setMargins(0, 0, 0, 0);
                    // As in addView, portrait separators stay in the layout but are GONE, so they
                    // take no space.
                    separator.setVisibility(View.GONE);
                    this.updateViewLayout(separator, defaultParams);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setOrientation(LinearLayout.VERTICAL);
                for (TabItem item : this.tabs) {
                    final int identifier = this.getResources().getIdentifier("ppy_tab_indicator", "drawable",
                            this.getContext().getPackageName());
                    item.setBackgroundResource(identifier);
                    final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
                    itemParams.setMargins(0, 0, 0, 0);
                    this.updateViewLayout(item, itemParams);
                    item.screenOrientationChanged(screenOrientation);
                }
                for (View separator : this.separators) {
                    final LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 2);
                    separatorParams.setMargins(0, 0, 0, 0);
                    // Separators become visible full-width lines, as addView makes them in
                    // landscape.
                    separator.setVisibility(View.VISIBLE);
                    this.updateViewLayout(separator, separatorParams);
                }
                break;
            default:
                // Any other orientation code repeats the portrait branch.
                this.setOrientation(LinearLayout.HORIZONTAL);
                for (TabItem item : this.tabs) {
                    final int identifier = this.getResources().getIdentifier("ppy_tab_indicator", "drawable",
                            this.getContext().getPackageName());
                    item.setBackgroundResource(identifier);
                    defaultParams = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(45), 1);
                    defaultParams.setMargins(0, 0, 0, 0);
                    this.updateViewLayout(item, defaultParams);
                    item.screenOrientationChanged(screenOrientation);
                }
                for (View separator : this.separators) {
                    defaultParams = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
                    defaultParams.setMargins(0, 0, 0, 0);
                    separator.setVisibility(View.GONE);
                    this.updateViewLayout(separator, defaultParams);
                }
        }
    }

    public void setFocusedTab(int index) {
        // An index out of range, including -1 from indexOf, leaves the selection and focusedTab
        // unchanged.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        // Every tab is cleared first, so exactly one tab is left selected.
        for (TabItem item : tabs) {
            item.setSelected(false);
        }
        tabs.get(index).setSelected(true);
        focusedTab = index;
    }

    public void setOnTabSelectionListener(OnTabSelectionListener listener) {
        tabSelectionListener = listener;
    }
}
