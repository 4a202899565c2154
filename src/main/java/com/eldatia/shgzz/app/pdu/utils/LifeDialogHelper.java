/*
 * Manages a queue of home-page reminder dialogs kept in Pdu.dp under "l.life_dialog" as a JSON
 * array. update rebuilds that array from the "p.popover" object, keeping entries whose start/end
 * window contains the current time in seconds, carrying over each entry's last-shown time and
 * sorting by indexid. open walks the stored array from an index, skips entries canShow rejects and
 * shows the next allowed one in a LifeImageDialog; showing stamps its lastTime and dismissing
 * moves to the following index, so dialogs appear one after another. has, remove, getLastTime and
 * updateLastTime find entries by their "id" field.
 */
package com.eldatia.shgzz.app.pdu.utils;

import android.content.Context;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.eldatia.shgzz.app.model.LifeDialogBean;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.widget.dialog.LifeImageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页生活类提醒对话
 */
public class LifeDialogHelper {
    public static String TAG = "LifeDialogHelper";
    private static LifeDialogHelper instance;
    private String LIFE_DIALOG_KEY = "l.life_dialog";

    private LifeDialogHelper() {
        check();
    }

    private void check() {
        // When the stored value is empty, an empty array is written so later reads of this key
        // parse as a list.
        if (Pdu.dp.get(LIFE_DIALOG_KEY).equals("")) {
            Pdu.dp.set(LIFE_DIALOG_KEY, new JSONArray());
        }
    }

    public static LifeDialogHelper getInstance() {
        if (instance == null) {
            synchronized (LifeDialogHelper.class) {
                if (instance == null) {
                    instance = new LifeDialogHelper();
                }
            }
        }
        return instance;
    }

    public void open(Context context) {
        open(context, 0);
    }

    public void open(Context context, int index) {
        //已按indexid排序，越小，优先级越高
        List<LifeDialogBean> dialogDatas = JsonUtil.toJSONArray(Pdu.dp.get(LIFE_DIALOG_KEY), LifeDialogBean.class);

        // Stops once index runs past the end of the list, which ends the chain started by
        // open(context).
        if (dialogDatas != null && dialogDatas.size() > 0 && dialogDatas.size() > index) {
            if (!canShow(dialogDatas.get(index))) {
                // Each rejected entry advances one index, so the first showable entry at or after
                // index is the one shown.
                open(context, index + 1);
            } else {
                new XPopup.Builder(context)
                        .setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onShow(BasePopupView popupView) {
                                // Stamped when the dialog appears, so canShow's frequency rules
                                // count from the actual showing.
                                updateLastTime(dialogDatas.get(index).id);
                            }

                            @Override
                            public void beforeShow(BasePopupView popupView) {

                            }

                            @Override
                            public void onDismiss(BasePopupView popupView) {
                                // Opening from the next index only after dismissal keeps one
                                // dialog on screen at a time; that call reloads the stored list.
                                open(context, index + 1);
                            }

                            @Override
                            public void beforeDismiss(BasePopupView popupView) {
                            }

                            @Override
                            public boolean onBackPressed(BasePopupView popupView) {
                                return false;
                            }

                            @Override
                            public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                            }

                            @Override
                            public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                            }

                            @Override
                            public void onCreated(BasePopupView popupView) {

                            }
                        })
                        .asCustom(new LifeImageDialog(context, dialogDatas.get(index))).show();
            }
        }
    }

    public void update() {
        // Server-provided popover map keyed by dialog id; a missing or empty map clears the stored
        // list.
        JSONObject jo = JsonUtil.toJSONObject(Pdu.dp.get("p.popover"));
        if (jo == null || jo.isEmpty()) {
            clear();
            return;
        }
        // Unix seconds, the unit that starttime, endtime and lastTime are compared in.
        long time = System.currentTimeMillis() / 1000;

        List<LifeDialogBean> lDlist = new ArrayList<>();
        for (Map.Entry<String, Object> item : jo.entrySet()) {
            LifeDialogBean bean = JsonUtil.toJSONObject(item.getValue().toString(), LifeDialogBean.class);
            // The map key becomes the bean's id, which every lookup in this class matches on.
            bean.id = item.getKey();
            // Window is inclusive: with time 1000, starttime 1000 and endtime 1000 keep the entry.
            // lastTime is copied from the stored entry, 0 when new, so a rebuild does not reset
            // frequency limits.
            if (bean.starttime <= time && bean.endtime >= time) {
                bean.lastTime = (int) getLastTime(bean.id);
                lDlist.add(bean);
            }
        }
        // Ascending indexid, so open tries a smaller indexid first.
        Collections.sort(lDlist, (o1, o2) -> Integer.compare(o1.indexid, o2.indexid));

        // Overwrites the whole stored list, dropping entries that left the window or were no
        // longer sent.
        Pdu.dp.set(LIFE_DIALOG_KEY, JsonUtil.toJSONArray(JSON.toJSONString(lDlist)));
    }

    /**
     * Decides by freq: "reboot" always shows, "once" only while lastTime is 0, and "1d", "2d",
     * "3d" only when more than 86400, 172800 or 259200 seconds have passed since lastTime; any
     * other value gives false. Example: lastTime 1000 and now 87401 give 86401 > 86400, so "1d"
     * shows.
     */
    public boolean canShow(LifeDialogBean bean) {
        boolean flag = false;
        long nowTime = System.currentTimeMillis() / 1000;
        switch (bean.freq) {
            case "reboot":
                flag = true;
                break;
            case "once":
                if (bean.lastTime == 0) {
                    flag = true;
                }
                break;
            case "1d":
                if (nowTime - bean.lastTime > 86400L) {
                    flag = true;
                }
                break;
            case "2d":
                if (nowTime - bean.lastTime > 172800L) {
                    flag = true;
                }
                break;
            case "3d":
                if (nowTime - bean.lastTime > 259200L) {
                    flag = true;
                }
                break;
        }
        return flag;
    }

    /**
     * Deletes every entry with the id, stepping i and len back after each removal so the element
     * shifted into slot i is checked too, then writes the array back.
     */
    public void remove(String id) {
        JSONArray dArr = Pdu.dp.getJsonArray(LIFE_DIALOG_KEY);
        int len = dArr.size();
        for (int i = 0; i < len; i++) {
            if (dArr.getJSONObject(i).getString("id").equals(id)) {
                dArr.remove(i);
                len--;
                i--;
            }
        }
        Pdu.dp.set(LIFE_DIALOG_KEY, dArr);
    }

    public boolean has(String id) {
        JSONArray dArr = Pdu.dp.getJsonArray(LIFE_DIALOG_KEY);
        int len = dArr.size();
        for (int i = 0; i < len; i++) {
            if (dArr.getJSONObject(i).getString("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        Map<String, Object> data = new HashMap<>();
        // Replaces the stored list with an empty array.
        Pdu.dp.set(LIFE_DIALOG_KEY, new JSONArray());
    }

    /**
     * Returns 0 for an id not stored, which canShow treats as never shown.
     */
    public long getLastTime(String id) {
        JSONArray dArr = Pdu.dp.getJsonArray(LIFE_DIALOG_KEY);
        int len = dArr.size();
        for (int i = 0; i < len; i++) {
            JSONObject jo = dArr.getJSONObject(i);
            if (jo.getString("id").equals(id)) {
                return jo.getLongValue("lastTime");
            }
        }
        return 0;
    }

    /**
     * Writes back only when a match is found; an unknown id leaves the store untouched.
     */
    public void updateLastTime(String id) {
        JSONArray dArr = Pdu.dp.getJsonArray(LIFE_DIALOG_KEY);
        int len = dArr.size();
        for (int i = 0; i < len; i++) {
            JSONObject jo = dArr.getJSONObject(i);
            if (jo.getString("id").equals(id)) {
                jo.put("lastTime", System.currentTimeMillis() / 1000);
                Pdu.dp.set(LIFE_DIALOG_KEY, dArr);
                break;
            }
        }
    }
}
