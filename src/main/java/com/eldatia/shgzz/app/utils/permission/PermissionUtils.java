/*
 * Opens the system settings page for this app so the user can grant permissions by hand.
 */
package com.eldatia.shgzz.app.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    /**
     * 跳转到本应用的系统设置页，让用户手动开启权限。
     * The checked exceptions are declared because callers handle them around this call.
     */
    public static void toPermissionSetting(Context context) throws NoSuchFieldException, IllegalAccessException {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI with this app's own name selects its details page rather than the general
        // app list.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // A non-activity context needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
