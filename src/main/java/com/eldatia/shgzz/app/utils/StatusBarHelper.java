/*
 * Sets the status bar's colour or a transparent mode that lets content draw under it, the shade of
 * its icons, and heights taken from the system's status_bar_height resource. Pages that use
 * TRANSPARENT call setStatusBarViewHeight to keep their content below the bar.
 * getStatusTitleBarHeight adds the fixed title bar height to the bar's height.
 */
package com.eldatia.shgzz.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * Passed as the colour, this makes the status bar transparent and lets the content draw
     * under it; pages then give their status bar spacer view the bar's height.
     */
    public static final int TRANSPARENT = -101;

    /**
     * Height of the title bar below the status bar, in dp.
     */
    private static final int TITLE_BAR_HEIGHT_DP = 44;

    /**
     * 设置状态栏颜色；颜色为 -101 时状态栏透明，内容延伸到状态栏下方
     */
    public static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status is cleared and system bar backgrounds are enabled so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The current visibility flags are read and changed bit by bit, so this method and
        // setDarkStatusIcon don't undo each other's flags.
        int flags = decor.getSystemUiVisibility();
        if (color == TRANSPARENT) {
            // LAYOUT_FULLSCREEN lets the content start at the top of the screen, and LAYOUT_STABLE
            // keeps its insets from changing as the bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Only the draw-under flag is removed; LAYOUT_STABLE and the icon flag are left as
            // they were.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(color);
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * dark 为 true 时状态栏图标和文字为深色（适合浅色背景），false 时为浅色
     */
    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Gives the placeholder view the status bar's height; a null view is ignored.
     */
    public static void setStatusBarViewHeight(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = getStatusBarHeight(view.getContext());
        if (params == null) {
            // A view with no layout params yet, such as one not added to a parent, gets full width
            // and the bar's height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * 状态栏与标题栏的总高度，单位 px
     */
    public static int getStatusTitleBarHeight(Context context) {
        // e.g. a 24dp status bar at density 3 gives 72 + 132 = 204 px.
        return getStatusBarHeight(context) + DisplayUtil.dip2px(context, TITLE_BAR_HEIGHT_DP);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is not found the height is 0, so spacers collapse rather than fail.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
