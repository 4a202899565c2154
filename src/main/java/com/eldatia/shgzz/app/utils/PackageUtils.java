/*
 * Reads the package name through the application context, so any context of the app gives the same
 * name.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;

public class PackageUtils {

    /**
     * The application's package name, e.g. "com.eldatia.shgzz.app".
     */
    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
