// Stand-in for SuperTextView's SuperButton (library not served here): a button whose setShape* values become its background on setUseShape().
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_COLOR = 0xFFE0E0E0;

    private Integer solidColor;
    private Integer strokeColor;
    private int strokeWidth = -1;
    private float cornersRadius;
    private boolean useSelector;
    private Integer normalColor;
    private Integer pressedColor;
    private Integer disableColor;

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornersRadius = dp(4);
        // Layouts cannot pass shape attributes to this stand-in, so unless the layout gives a
        // background the button starts with a plain grey shape.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setUseShape();
        }
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Width in dp. */
    public SuperButton setShapeStrokeWidth(int width) {
        strokeWidth = Math.round(dp(width));
        return this;
    }

    /** Radius in dp. */
    public SuperButton setShapeCornersRadius(float radius) {
        cornersRadius = dp(radius);
        return this;
    }

    public SuperButton setShapeUseSelector(boolean use) {
        useSelector = use;
        return this;
    }

    public SuperButton setShapeSelectorNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        pressedColor = color;
        return this;
    }

    public SuperButton setShapeSelectorDisableColor(int color) {
        disableColor = color;
        return this;
    }

    /**
     * Builds the background from the values set so far: a selector when one was asked for or
     * selector colours were given. A stroke colour without a width draws 1dp, and without a solid
     * colour the fill is then transparent; with neither the fill is grey.
     */
    public SuperButton setUseShape() {
        int solid = solidColor != null ? solidColor : strokeColor != null ? Color.TRANSPARENT : DEFAULT_COLOR;
        if (useSelector || normalColor != null || pressedColor != null || disableColor != null) {
            int normal = normalColor != null ? normalColor : solid;
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{-android.R.attr.state_enabled}, shape(disableColor != null ? disableColor : normal));
            states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor != null ? pressedColor : normal));
            states.addState(new int[]{}, shape(normal));
            setBackground(states);
        } else {
            setBackground(shape(solid));
        }
        return this;
    }

    private Drawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornersRadius);
        int width = strokeWidth >= 0 ? strokeWidth : strokeColor != null ? Math.round(dp(1)) : 0;
        if (width > 0 && strokeColor != null) {
            drawable.setStroke(width, strokeColor);
        }
        return drawable;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
