/*
 * A FrameLayout that draws nothing extra until setShadowColor is called. That call pads the
 * content on every side and sets a rounded solid background, so the padding shows as a band of the
 * given colour around the children.
 */
package com.eldatia.shgzz.app.units.progress.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frames its content with a soft rounded band of the shadow colour.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowColor(int color) {
        // Sizes are in dp and converted to pixels with the screen density.
        float density = getResources().getDisplayMetrics().density;
        // Four dp of padding; at density 2.75 this is round(11.0) = 11 px on each side.
        int pad = Math.round(4 * density);
        GradientDrawable shadow = new GradientDrawable();
        // A 14 dp corner radius, which at density 2 is 28 px.
        shadow.setCornerRadius(14 * density);
        shadow.setColor(color);
        // The padding insets the children, so the background shows only as the outer band.
        setPadding(pad, pad, pad, pad);
        setBackground(shadow);
    }
}
