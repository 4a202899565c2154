/*
 * Builds GradientDrawable backgrounds and tints for views, taking colours either as values or from
 * Theme by resource, and passing sizes through DisplayUtil.dip2px before they reach the drawable.
 * getTranColor1 is the base for every translucent colour and getRoundDrawable for most rounded
 * shapes. Helpers such as getPackageProductBg and setSwitchColor combine the two with fixed app
 * colours.
 */
package com.eldatia.shgzz.app.utils.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.utils.DisplayUtil;

/**
 * Shapes and colours built from theme colours. Radii and stroke widths are in dp; a parameter
 * named colorRes is a colour resource looked up through Theme, one named color is a colour value.
 */
public class ThemeShapeUtils {

    /**
     * The theme colour of colorRes with its alpha set to alpha (0..1); 0.1f gives a 10% tint.
     */
    public static int getTranColor(int colorRes, float alpha) {
        return getTranColor1(Theme.instance().color(colorRes), alpha);
    }

    /**
     * color with its alpha replaced by alpha (0..1), e.g. (0xFF11BF80, 0.1f) gives 0x1A11BF80.
     */
    public static int getTranColor1(int color, float alpha) {
        // alpha is clamped to 0..1 before scaling, so 1.3f gives 255 and 0.5f gives
        // Math.round(127.5) = 128; the input colour's own alpha is dropped.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 圆角矩形，填充 color
     */
    public static GradientDrawable getRoundDrawable(Context context, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadius rounds all four corners with the same radius.
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 圆角矩形，填充主题色 colorRes
     */
    public static GradientDrawable getRound(Context context, int radius, int colorRes) {
        return getRoundDrawable(context, radius, Theme.instance().color(colorRes));
    }

    /**
     * 圆形，填充主题色 colorRes
     */
    public static GradientDrawable getCircle(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        // OVAL fills the bounds it is given, so the shape is a true circle only in a square view.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Theme.instance().color(colorRes));
        return drawable;
    }

    /**
     * 圆角描边，内部透明
     */
    public static GradientDrawable getStrokeRoundDrawable(Context context, int radius, int strokeWidth, int color) {
        // A transparent fill leaves only the outline visible; stroke width and colour arrive here
        // in the opposite order to getRoundStokeDrawable.
        return getRoundStokeDrawable(context, radius, color, strokeWidth, Color.TRANSPARENT);
    }

    /**
     * 圆角描边，描边为主题色 colorRes，内部透明
     */
    public static Drawable getStrokeRound(Context context, int radius, int strokeWidth, int colorRes) {
        return getStrokeRoundDrawable(context, radius, strokeWidth, Theme.instance().color(colorRes));
    }

    /**
     * 圆角矩形，strokeColor 描边并填充 solidColor
     */
    public static GradientDrawable getRoundStokeDrawable(Context context, int radius, int strokeColor,
                                                         int strokeWidth, int solidColor) {
        // Starts from the filled rounded rectangle and adds the stroke on top, so fill and stroke
        // share the same corner radius.
        GradientDrawable drawable = getRoundDrawable(context, radius, solidColor);
        drawable.setStroke(DisplayUtil.dip2px(context, strokeWidth), strokeColor);
        return drawable;
    }

    /**
     * 圆角矩形，colors 从上到下渐变
     */
    public static GradientDrawable getGradientRoundTD(Context context, int radius, int[] colors) {
        // The colours are spaced evenly from the top edge to the bottom edge.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        return drawable;
    }

    /**
     * 优惠券详情顶部背景：上方两角 10dp 圆角，从 color 渐变到 80% 透明度的 color
     */
    public static GradientDrawable getCouponBg(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, getTranColor1(color, 0.8f)});
        float r = DisplayUtil.dip2px(context, 10);
        // The eight values are x and y radii for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners are rounded.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        return drawable;
    }

    /**
     * 套餐商品区背景：8dp 圆角，主题色 5% 填充、20% 描边
     */
    public static GradientDrawable getPackageProductBg(Context context) {
        // 0.2f and 0.05f become alpha 51 (0x33) and Math.round(12.75) = 13 (0x0D) on the primary
        // colour, with a 1 dp stroke.
        return getRoundStokeDrawable(context, 8, getTranColor(R.color.primary, 0.2f), 1,
                getTranColor(R.color.primary, 0.05f));
    }

    /**
     * Tints the ImageView's current drawable; the drawable is mutated first so other users of
     * the same resource keep their colour. Does nothing when the view has no drawable.
     */
    public static void tintImage(ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return;
        Drawable wrap = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrap, color);
        imageView.setImageDrawable(wrap);
    }

    /**
     * 开关：选中时滑块为主题色、轨道为半透明主题色；未选中时白色滑块、灰色轨道
     */
    public static void setSwitchColor(SwitchCompat switchCompat) {
        // A ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so it must stay last as the unchecked fallback.
        int[][] states = {{android.R.attr.state_checked}, {}};
        int primary = Theme.instance().color(R.color.primary);
        switchCompat.setThumbTintList(new ColorStateList(states,
                new int[]{primary, Theme.instance().color(R.color.white)}));
        switchCompat.setTrackTintList(new ColorStateList(states,
                new int[]{getTranColor1(primary, 0.5f), Color.parseColor("#CCCCCC")}));
    }
}
