/*
 * Opens a unit either by swapping the fragment inside an already running container activity of the
 * same class, or by launching a new activity for it. The launch carries the unit as a Parcelable
 * and the container's config from Pdu.dp, uses request code 1 so that BaseUnitUi.onActivityResult
 * receives the result, and, for root-stack units, finishes the other tracked activities.
 */
package com.eldatia.shgzz.app.pdu.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.net.liantigou.pdu.Pdu;

import com.orhanobut.logger.Logger;
import com.eldatia.shgzz.app.pdu.utils.AtyManager;

public class ContainerController {

    public static void open(Activity aty, String containerKey, BaseUnit unit, Class<?> cls) {
        // AtyManager holds the container activities registered by key; a null entry, or one that
        // is not a container activity, always leads to a new launch.
        Activity containerActivity = AtyManager.getInstance().getContainerActivity(containerKey);
        if (containerActivity != null && containerActivity instanceof BaseContainerUnitActivity) {
            Logger.d(containerKey + "容器不为空,激活");
            BaseContainerUnitActivity containerUnitActivity = ((BaseContainerUnitActivity) containerActivity);
            // The fragment is changed on the calling activity, not on the looked-up one, which is
            // only valid because the two classes match and the cast of aty succeeds.
            if (aty.getClass().equals(containerUnitActivity.getClass())) {
                ((BaseContainerUnitActivity) aty).changeFragment(unit);
            } else {
                startAct(aty, containerKey, unit, cls);
            }
        } else {
            startAct(aty, containerKey, unit, cls);
        }
    }

    /**
     * Any exception from Pdu.dp gives an empty string, so the launched activity always receives a
     * non-null "container_config".
     */
    private static String getContainerConfig(String containerKey) {
        String containerConfig = "";
        try {
            containerConfig = Pdu.dp.get("c.container." + containerKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return containerConfig;
    }

    private static void startAct(Activity aty, String containerKey, BaseUnit unit, Class<?> cls) {
        Logger.d(containerKey + "容器为空,创建");
        Intent intent = new Intent(aty, cls);
        Bundle bundle = new Bundle();
        bundle.putParcelable("unit", unit);
        bundle.putString("container_config", getContainerConfig(containerKey));
        intent.putExtras(bundle);
        aty.startActivityForResult(intent, 1);
        // The new activity is started before the other activities are finished, so a root-stack
        // unit replaces the existing stack instead of leaving the task empty.
        if(unit.rootStack)
            AtyManager.getInstance().finishAllActivity();
    }


}
