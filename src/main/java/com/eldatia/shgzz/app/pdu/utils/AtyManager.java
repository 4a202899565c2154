/*
 * Keeps a process-wide registry of open activities: lists of activities grouped under unit keys,
 * one activity per container key, and the activity most recently passed to addActivity. Activities
 * register with addActivity or addContainerActivity and leave with removeActivity or
 * removeContainerActivity, while removeUnitActivity and finishAllActivity finish whole groups and
 * drop them from the maps. All state lives in the one instance returned by getInstance, and the
 * maps are plain HashMaps with no locking beyond instance creation. isExistActivity and restartApp
 * reach the system package manager and activity service through a context.
 */
package com.eldatia.shgzz.app.pdu.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks activities in named groups (unit keys) plus one activity per container key, and
 * remembers the most recently added activity.
 */
public class AtyManager {
    /**
     * Lazily created single instance; getInstance builds it under a class lock after a first
     * unlocked null check.
     */
    private static AtyManager atyManager;
    /**
     * Unit key to its activities in the order they were added; a key is present only while its
     * list still holds at least one activity.
     */
    private Map<String, List<Activity>> mapAtyList;
    /**
     * Container key to one activity; the first activity stored for a key stays until
     * removeContainerActivity drops it.
     */
    private Map<String, Activity> mapAty;

    private AtyManager() {
        mapAtyList = new HashMap<>();
        mapAty = new HashMap<>();
        if (mapAtyList == null) {
            mapAtyList = new HashMap<>();
        }
        if (mapAty == null) {
            mapAty = new HashMap<>();
        }
    }

    public static AtyManager getInstance() {
        if (atyManager == null) {
            synchronized (AtyManager.class) {
                if (atyManager == null) {
                    atyManager = new AtyManager();
                }
            }
        }
        return atyManager;
    }

    /**
     * Last activity given to addActivity; container activities never set it.
     */
    private Activity currentActivity;

    /**
     * Returns 0 for a unit key that was never added or whose list emptied, because emptied keys
     * are taken out of the map.
     */
    public int getUnitActivityNum(String unitKey) {
        List<Activity> list = mapAtyList.get(unitKey);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public Activity currentActivity() {
        return currentActivity;
    }

    /**
     * Appends to the unit's list, creating it on first use, so an activity added twice appears
     * twice and needs two removals.
     */
    public void addActivity(Activity activity, String unitKey) {
        if (mapAtyList.containsKey(unitKey)) {
            List<Activity> acts = mapAtyList.get(unitKey);
            acts.add(activity);
        } else {
            List<Activity> acts = new ArrayList<>();
            acts.add(activity);
            mapAtyList.put(unitKey, acts);
        }
        currentActivity = activity;
    }

    public void removeActivity(Activity activity, String unitKey) {
        // The check compares classes, so removing any instance of the current activity's class
        // clears currentActivity.
        if (currentActivity != null && activity.getClass() == currentActivity.getClass()) {
            currentActivity = null;
        }

        List<Activity> list = mapAtyList.get(unitKey);
        if (list != null) {
            list.remove(activity);
            // Dropping the emptied list keeps the map's key set limited to groups that still hold
            // activities.
            if (list.size() == 0) {
                mapAtyList.remove(unitKey);
            }
        }
    }

    /**
     * 删除分类的所有，第一个Activity设置结果码4
     */
    public void removeUnitActivity(String unitKey, Intent intent) {
        List<Activity> list = mapAtyList.get(unitKey);
        int num = 0;
        while (list != null && num < list.size()) {
            Activity activity = list.get(num);
            // Only the first, oldest-added activity of the group gets result code 4 with the given
            // intent; every one in the list is finished in order.
            if (num == 0) {
                activity.setResult(4, intent);
            }
            activity.finish();
            num++;
        }
        // The group is dropped even when the key was unknown; currentActivity is left unchanged.
        mapAtyList.remove(unitKey);
    }

    /**
     * 结束所有activity
     */
    public void finishAllActivity() {
        currentActivity = null;
        // Finishes every grouped activity, then every container activity; each map is cleared only
        // after its loop, so the key iterators are not disturbed while finishing.
        Iterator<String> iterator = mapAtyList.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();// key
            List<Activity> list = mapAtyList.get(key);
            int num = 0;
            while (list != null && num < list.size()) {
                list.get(num).finish();//取出activity
                num++;
            }
        }
        mapAtyList.clear();

        Iterator<String> iterator2 = mapAty.keySet().iterator();
        while (iterator2.hasNext()) {
            mapAty.get(iterator2.next()).finish();//取出activity
        }
        mapAty.clear();
    }

    /**
     * 添加主页容器Activity
     */
    public void addContainerActivity(Activity act, String containerKey) {
        // Null or empty keys are ignored, and an existing entry is kept, so a second activity for
        // the same key is not stored.
        if (!TextUtils.isEmpty(containerKey)) {
            if (!mapAty.containsKey(containerKey)) {
                mapAty.put(containerKey, act);
            }
        }
    }

    /**
     * 移除主页容器Activity
     */
    public void removeContainerActivity(String containerKey) {
        mapAty.remove(containerKey);
    }

    public Activity getContainerActivity(String containerKey) {
        return mapAty.get(containerKey);
    }

    /**
     * 应用重启
     */
    public void restartApp(Context context) {
        // Takes the app's own launch intent and starts it with CLEAR_TOP, which clears activities
        // above an existing instance of the launch activity in its task.
        Intent intent = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 判断当前栈中是否指定的Activity
     */
    public boolean isExistActivity(Class<?> cls) {
        // Requires a current activity; if none has been added, or it was cleared by remove or
        // finishAll, the result is false.
        if (currentActivity == null) {
            return false;
        }
        // The class is resolved to a component first; if the package manager cannot resolve it,
        // the result stays false without looking at tasks.
        Intent intent = new Intent(currentActivity, cls);
        ComponentName cmpName = intent.resolveActivity(currentActivity.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the base activity of up to 10 running tasks is compared, so an activity that is
            // open but not the root of its task is not found.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取最近的10个任务的信息
            Iterator<ActivityManager.RunningTaskInfo> iterator = taskInfoList.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo taskInfo = iterator.next();
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true; // 说明它已经启动了
                    break;      // 跳出循环
                }
            }
        }
        return flag;
    }
}
