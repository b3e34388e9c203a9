/*
 * Turns a TextView into a round red count badge sized in dp from the display density, hidden until
 * setBadgeCount gets a positive count. setTargetView places it over a target's top right corner.
 * It reuses the target's FrameLayout parent, or wraps the target in a new FrameLayout that takes
 * the target's slot and layout params in the old parent.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge laid over the top right corner of a target view. A count of 0 hides it.
 */
public class BadgeView2 extends TextView {

    public BadgeView2(Context context) {
        this(context, null);
    }

    public BadgeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives 8 px side padding and a 32 px minimum size. A 16 px corner
        // radius, half the minimum height, makes a one-digit badge a circle.
        int pad = (int) (4 * density);
        setPadding(pad, 0, pad, 0);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        // FrameLayout params with TOP|RIGHT gravity. addView(this) without params uses these,
        // which puts the badge in the container's corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(lp);
        setVisibility(View.GONE);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Zero and negative counts both hide the badge, though the text is still updated.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Lays the badge over target: into target's parent when that is a FrameLayout, otherwise into
     * a new FrameLayout that takes target's place and holds target and the badge.
     */
    public void setTargetView(View target) {
        // A view may have only one parent, so the badge leaves any previous one before it is added
        // again. A null or parentless target leaves it detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // After a first wrap the target's parent is the new FrameLayout, so calling again with the
        // same target lands here and adds no second wrapper.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The slot and params are saved before removal, so the container takes the target's exact
        // place and size, while the target fills the container.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        parent.addView(container, index, targetParams);
    }
}
