/*
 * Reads the settings title and its rows from Pdu.dp when load runs; each row is parsed from JSON
 * into a LineButton with a name, a type string and a cmd.
 */
package com.eldatia.shgzz.app.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SettingViewModel extends ApiStructure {

    public String title;
    public List<LineButton> buttons;

    @Override
    public void load() {
        title = Pdu.dp.get("u.settings.topbar.title");
        buttons = JSON.parseArray(Pdu.dp.get("u.settings.main"), SettingViewModel.LineButton.class);
    }

    public static class LineButton implements Serializable {

        /**
         * Source retention means this marker annotation is dropped at compile time and cannot be
         * seen through reflection.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        /**
         * Named type strings; because type is plain parsed text, values other than these also
         * parse without error.
         */
        public final static String PASSWORD = "password";
        public final static String FEEDBACK = "feedback";
        public final static String UPGRADE = "upgrade";
        public final static String WEBVIEW = "webview";
        public String name;
        public String type;
        public String cmd;
    }
}
