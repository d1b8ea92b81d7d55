/*
 * Builds one tab as a RelativeLayout: a centred vertical column holds a 40dp icon above a
 * single-line bold label, and a BadgeView is placed off a 1px anchor at the centre. The background
 * depends on orientation. Outside landscape it is the tab_indicator drawable resource; in
 * landscape it is the StateBackground drawn in code. The constructor picks it, and
 * screenOrientationChanged picks it again when the tab bar passes on an orientation change.
 * Selection set on the tab is also passed to the icon.
 */
package com.jalvedex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.ViewUtils;

public class TabItem extends RelativeLayout {

    /**
     * State list of three gradient rectangles for landscape tabs. A StateListDrawable uses the
     * first state that matches, in the order added, so a pressed tab shows pressedDrawable even
     * when selected, and enabledDrawable is the fallback for an enabled tab that is neither
     * pressed nor selected.
     */
    final class StateBackground extends StateListDrawable {

        private PaintDrawable pressedDrawable;
        private PaintDrawable selectedDrawable;
        private PaintDrawable enabledDrawable;

        public StateBackground() {
            this.pressedDrawable = new PaintDrawable();
            this.pressedDrawable.setShape(new RectShape());
            this.selectedDrawable = new PaintDrawable();
            this.selectedDrawable.setShape(new RectShape());
            this.enabledDrawable = new PaintDrawable();
            this.enabledDrawable.setShape(new RectShape());

            // The factory is called with the drawable's current size, so each gradient is rebuilt
            // to span the full width. The stops 0, 0.5, 0.5, 1 repeat the middle position, so the
            // colours change sharply at the centre instead of blending across it.
            this.pressedDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                @Override
                public final Shader resize(int width, int height) {
                    return new LinearGradient(0, 0, width, 0, new int[]{-15198184, -15198184, -14146781,
                            -11975613}, new float[]{0, 0.5f, 0.5f, 1}, Shader.TileMode.REPEAT);

                }
            });

            this.selectedDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                @Override
                public final Shader resize(int width, int height) {
                    return new LinearGradient(0, 0, width, 0, new int[]{-9540758, -11777207,
                            -13027015, -13027015}, new float[]{0, 0.5f, 0.5f, 1}, Shader.TileMode.REPEAT);
                }
            });

            this.enabledDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                @Override
                public final Shader resize(int width, int height) {
                    return new LinearGradient(0, 0, width, 0, new int[]{-11975613, -14146781,
                            -15198184, -15198184}, new float[]{0, 0.5f, 0.5f, 1}, Shader.TileMode.REPEAT);
                }
            });
            addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        }

        @Override
        protected final boolean onStateChange(final int[] stateSet) {
            // Returns the superclass's result, which tells the view whether the shown drawable
            // changed.
            return super.onStateChange(stateSet);
        }
    }

    private LinearLayout container;
    private ImageView icon;
    private TextView label;
    private BadgeView badge;

    private ImageView indicator;

    /**
     * Made once per tab and reused each time the tab switches to landscape.
     */
    private StateBackground stateBackground;

    public TabItem(Context context) {
        super(context);
        // Built before the orientation switch because the landscape branch needs it.
        stateBackground = new StateBackground();
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.setBackgroundResource(ResourceIds.drawableID("tab_indicator"));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setBackgroundDrawable(stateBackground);
                break;
            default:
                this.setBackgroundResource(ResourceIds.drawableID("tab_indicator"));
                break;
        }
        this.setPadding(0, 0, 0, 0);
        container = new LinearLayout(context);
        container.setPadding(0, 0, 0, 0);
        container.setOrientation(LinearLayout.VERTICAL);
        // The wrap-content column is centred in the tab and lifted by a 1dp bottom margin.
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.bottomMargin = ViewUtils.dpToPx(1);
        addView(container, params);
        icon = new ImageView(context);
        icon.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(40), ViewUtils.dpToPx(40));
        imageViewParams.gravity = Gravity.CENTER;
        container.addView(icon, imageViewParams);
        label = new TextView(context);
        label.setPadding(0, 0, 0, 0);
        // Dropping font padding removes the extra space above and below the text line.
        label.setIncludeFontPadding(false);
        label.setTextSize(12);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextColor(Color.rgb(0xb9, 0xb9, 0xb9));
        // A long label stays on one line and ends in an ellipsis.
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(label, textParams);
        // Invisible 1x1 px anchor at the exact centre of the tab; the badge is placed from it, not
        // from the column, so its spot does not depend on the label's width.
        indicator = new ImageView(context);
        indicator.setBackgroundColor(Color.TRANSPARENT);
        // The RIGHT_OF and ALIGN_BOTTOM rules below refer to the anchor by id, so it needs one.
        indicator.setId(10086);
        RelativeLayout.LayoutParams indicatorParams = new LayoutParams(1, 1);
        indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(indicator, indicatorParams);
        badge = new BadgeView(context);
        RelativeLayout.LayoutParams badgeParams = new LayoutParams(ViewUtils.dpToPx(20), ViewUtils.dpToPx(20));
        // The badge's left edge starts just right of the centre and its bottom lines up with the
        // anchor's bottom, so the 20dp badge sits in the upper right quarter around the centre.
        badgeParams.addRule(RelativeLayout.RIGHT_OF, indicator.getId());
        badgeParams.addRule(RelativeLayout.ALIGN_BOTTOM, indicator.getId());
        addView(badge, badgeParams);
    }

    public BadgeView getBadgeView() {
        return badge;
    }

    public ImageView getImageView() {
        return icon;
    }

    public TextView getTextView() {
        return label;
    }

    /**
     * Uses the same codes as the constructor: landscape gives StateBackground, anything else gives
     * the tab_indicator resource.
     */
    public void screenOrientationChanged(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.setBackgroundResource(ResourceIds.drawableID("tab_indicator"));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setBackgroundDrawable(stateBackground);
                break;
            default:
                this.setBackgroundResource(ResourceIds.drawableID("tab_indicator"));
                break;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The icon gets the flag as well, so an icon drawable with a selected state follows the
        // tab's selection.
        icon.setSelected(selected);
    }
}
