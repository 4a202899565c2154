/*
 * load reads the title and the option list from the data pool. The list is parsed from JSON into
 * Option objects, and the page toggles their check flags.
 */
package com.eldatia.shgzz.app.units.do_exercises.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The error report page: its title and the error types the user can tick.
 */
public class ErrorCorrectionViewModel extends ApiStructure {
    public String title;
    public List<Option> options;

    @Override
    public void load() {
        title = Pdu.dp.get("u.do_exercises.correction.topbar.title");
        options = JsonUtil.toJSONArray(Pdu.dp.get("u.do_exercises.correction.main.type"), Option.class);
        // When parsing yields null, an empty list is used instead, so the page can iterate without
        // a check.
        if (options == null) {
            options = new ArrayList<>();
        }
    }

    public static class Option {
        public String key;
        public String text;
        /**
         * False unless the JSON sets it.
         */
        public boolean check;
    }
}
