/*
 * One static lookup of the display width in pixels, read from the system resources rather than
 * from an app context.
 */
package com.eldatia.shgzz.app.utils;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Screen width in px; needs no Context because it reads the system resources.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
