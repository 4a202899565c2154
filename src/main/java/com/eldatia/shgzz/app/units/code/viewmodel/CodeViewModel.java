/*
 * Loads the redeem-code page's title, button text, description label and description lines from
 * the Pdu data pool. The lines are parsed from a JSON array of strings, and
 * getDescriptionTextContent joins them for display.
 */
package com.eldatia.shgzz.app.units.code.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.List;

/**
 * Texts of the redeem-code page.
 */
public class CodeViewModel extends ApiStructure {
    public String title;
    public String btn;
    public String description_label;
    public List<String> description;

    @Override
    public void load() {
        title = Pdu.dp.get("u.code.topbar.title");
        btn = Pdu.dp.get("u.code.main.btn");
        description_label = Pdu.dp.get("u.code.main.description.label");
        description = JsonUtil.toJSONArray(Pdu.dp.get("u.code.main.description.content"), String.class);
    }

    /**
     * The description lines, one a line.
     */
    public String getDescriptionTextContent() {
        // A null list gives an empty string rather than throwing. Example: ["a","b"] gives a and b
        // on two lines.
        return description == null ? "" : TextUtils.join("\n", description);
    }
}
