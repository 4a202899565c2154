/*
 * Holds one page's settings as public fields, so fastjson can fill them and write them back.
 * toJson writes fields only, and the two Menu fields marked non-serialised stay out, so the
 * elapsed count and the timer view never travel in the JSON. Menus are split by their unflod flag
 * into bar entries and the folded ones that doMore lists. Menu also opens the page's popups
 * through XPopup and keeps the timer's elapsed count, which setParams seeds and addSubmitTimerDate
 * advances.
 */
package com.eldatia.shgzz.app.units.do_exercises.model;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.eldatia.shgzz.app.units.do_exercises.dialog.DraftDialog;
import com.eldatia.shgzz.app.units.do_exercises.dialog.MoreDialog;
import com.eldatia.shgzz.app.units.do_exercises.dialog.SheetDialog;
import com.eldatia.shgzz.app.utils.SharedPreferencesHelper;
import com.eldatia.shgzz.app.widget.TimeRunTextView;
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of one exercise page, built by ExercisePageBuildHelper / AnalysisPageBuildHelper and
 * handed between pages as JSON (l.questions.current, l.answer.current).
 */
public class TPConfig {
    /**
     * Null unless the JSON carries a cover.
     */
    public Cover cover;
    /** "analyze": answers are checked one by one; "next": answered straight through. */
    public String action;
    /** 1: answers are submitted to the server. */
    public int commit;
    /**
     * These start non-null, so pages can read them when the JSON leaves them out.
     */
    public Submit submit = new Submit();
    public List<Menu> menus = new ArrayList<>();
    public Body body = new Body();
    public List<TQuestionGroup> questionGroups = new ArrayList<>();

    /**
     * Keeps the menus' order. Every menu lands in exactly one of this list and getFlodMenus.
     */
    public List<Menu> getUnflodMenus() {
        List<Menu> list = new ArrayList<>();
        for (Menu menu : menus) {
            if (menu.unflod) list.add(menu);
        }
        return list;
    }

    public List<Menu> getFlodMenus() {
        List<Menu> list = new ArrayList<>();
        for (Menu menu : menus) {
            if (!menu.unflod) list.add(menu);
        }
        return list;
    }

    /** The timer menu, or an empty one when the page has no timer. */
    public Menu getTimerMenu() {
        // The first menu of type "timer" wins. The fallback Menu has null params, so its getters
        // give "up", 0, 0 and false and its timer is null. It is a fresh object outside menus, so
        // changes made to it are not kept in the config.
        for (Menu menu : menus) {
            if ("timer".equals(menu.type)) return menu;
        }
        return new Menu();
    }

    public String toJson() {
        // Getters without a backing field, such as getUnflodMenus or Menu's getTimerType, are not
        // written as properties. Only the fields go into the JSON.
        return JSON.toJSONString(this, SerializerFeature.IgnoreNonFieldGetter);
    }

    public static class Cover {
        public String title;
        public String des;
        public String mem;
    }

    public static class Body {
        public boolean info;
        public String title;
        public boolean statistics;
        public boolean analyze;
        public boolean note;
        /** Question the page opens at. */
        public TQuestion locationQuestion;
    }

    /** The answers sent with do_exercises/submit. */
    public static class Submit {
        public String id;
        public String no;
        public String item_no;
        public String type;
        public String answer_time;
        public String consolidate;
        public String mode;
        public JSONArray answer;
        public String score;
        public String favorite;
        public int status;
    }

    /**
     * A top bar entry: deaft, sheet, timer, collect, share, font, theme, or "more" for the folded
     * ones.
     */
    public static class Menu {
        public String type;
        /**
         * True puts the entry straight in the bar. False moves it into the list that doMore shows.
         */
        public boolean unflod;
        /** Timer: type up/down, time, submit_time, surplus_time (ms), pause. */
        public JSONObject params;
        /** Time spent answering, in ms: the timer's submit_time once its params are read, then a second a tick. */
        @JSONField(serialize = false, deserialize = false)
        public long submitTimerDate;
        /**
         * Transient and excluded from JSON, so the view is never serialised. It stays null until a
         * page sets it, which is why doTimer checks it.
         */
        @JSONField(serialize = false, deserialize = false)
        public transient TimeRunTextView timer;

        public String getTimerType() {
            // With no params the timer counts up. With params but no "type" key, getString gives
            // null rather than "up".
            return params == null ? "up" : params.getString("type");
        }

        public long getTimerDate() {
            // A missing key gives 0, as it does for surplus_time below.
            return params == null ? 0 : params.getLongValue("time");
        }

        public long getSurplusDate() {
            return params == null ? 0 : params.getLongValue("surplus_time");
        }

        public boolean getTimerCanPause() {
            return params != null && params.getBooleanValue("pause");
        }

        /**
         * Setting params here also seeds the elapsed count. For example, params {submit_time:
         * 30000} starts it at 30000 ms, and null resets it to 0.
         */
        public void setParams(JSONObject params) {
            this.params = params;
            submitTimerDate = params == null ? 0 : params.getLongValue("submit_time");
        }

        /** One tick (a second) of the running timer. */
        public void addSubmitTimerDate() {
            // Adds 1000 per call, so one call a second keeps the count in ms: from 30000, five
            // ticks give 35000.
            submitTimerDate += 1000;
        }

        public static float getFontScale(Context context) {
            // Stored under "exercise_font_scale" with 1 as the default, so an unset scale leaves
            // sizes unchanged. QAnalyzeView multiplies its 15 sp text by this value.
            return (Float) new SharedPreferencesHelper(context).getSharedPreference("exercise_font_scale", 1f);
        }

        public static void setFontScale(Context context, float scale) {
            // Static and kept in preferences rather than in the config, so every page shares one
            // scale.
            new SharedPreferencesHelper(context).put("exercise_font_scale", scale);
        }

        public void doDraft(Context context, DraftDialog dialog) {
            new XPopup.Builder(context).asCustom(dialog).show();
        }

        public void doSheet(Context context, String type, List<TQuestionGroup> groups, SheetDialog.OnOperateListener listener) {
            new XPopup.Builder(context).asCustom(new SheetDialog(context, type, groups, listener)).show();
        }

        public void doMore(Context context, Object item, View anchor, TPConfig config, MoreDialog.OnItemClickListener listener) {
            // Lists getFlodMenus of the given config, so the popup holds only the entries whose
            // unflod is false.
            new XPopup.Builder(context).asCustom(new MoreDialog(context, item, config.getFlodMenus(), listener)).show();
        }

        /** Pauses the timer (when it may pause) while the progress message shows. */
        public void doTimer(Context context, String message) {
            // Whether to pause is decided once, up front. The continue button restarts only a
            // timer paused here, and a timer that may not pause keeps running while the message
            // shows.
            boolean pause = timer != null && getTimerCanPause();
            if (pause) timer.pause();
            new HAlertDialog.Builder(context)
                    .setTitle("暂停")
                    .setMessage(message)
                    .setCancelButton(false)
                    .setSubmitButton("继续答题", dialog -> {
                        if (pause) timer.start();
                    }).build().show();
        }
    }
}
