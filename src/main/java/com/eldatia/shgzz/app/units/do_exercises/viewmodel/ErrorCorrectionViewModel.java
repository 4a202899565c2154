package com.eldatia.shgzz.app.units.do_exercises.viewmodel;

import android.text.TextUtils;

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
        if (TextUtils.isEmpty(title)) title = "纠错";
        options = JsonUtil.toJSONArray(Pdu.dp.get("u.do_exercises.correction.main.type"), Option.class);
        if (options == null || options.isEmpty()) {
            options = new ArrayList<>();
            String[] texts = {"题干有误", "选项有误", "答案有误", "解析有误", "其他"};
            for (int i = 0; i < texts.length; i++) {
                Option option = new Option();
                option.key = String.valueOf(i + 1);
                option.text = texts[i];
                options.add(option);
            }
        }
    }

    public static class Option {
        public String key;
        public String text;
        public boolean check;
    }
}
