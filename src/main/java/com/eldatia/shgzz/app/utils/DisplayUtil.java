/*
 * Converts dp to px and reads window and screen sizes in pixels. The window getters share
 * windowMetrics, which asks the WindowManager for the default display's metrics. When there is no
 * window service it falls back to the resources' metrics.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * dp 转 px，四舍五入；例如密度 2 时 16dp 为 32px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds positive values to the nearest pixel, e.g.
        // density 1.5 and 15dp give 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Kotlin callers pass Int values directly, which do not widen to Float there.
     */
    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    /**
     * Width of the app window's display area, in px.
     */
    public static int getWindowWidth(Context context) {
        return windowMetrics(context).widthPixels;
    }

    /**
     * Height of the app window's display area, in px (system bars excluded where the system
     * reserves them).
     */
    public static int getWindowHeight(Context context) {
        return windowMetrics(context).heightPixels;
    }

    /**
     * Screen height from the resources' display metrics, in px.
     */
    public static int getMobileHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics windowMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the resources' metrics are returned instead, so callers still
        // get a size rather than an exception.
        if (wm == null) return context.getResources().getDisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
