/*
 * load() reads the order details page's explanation label and lines from the Pdu data store.
 * getExContent joins the lines into one text for a single view.
 */
package com.eldatia.shgzz.app.units.user_order.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.List;

/**
 * Texts of the order details page: the explanation block under the order.
 */
public class OrderDetailsViewModel extends ApiStructure {
    public String ex_lable;
    public List<String> explan;

    @Override
    public void load() {
        ex_lable = Pdu.dp.get("u.user_order.detail.explan.label");
        explan = JsonUtil.toJSONArray(Pdu.dp.get("u.user_order.detail.explan.content"), String.class);
    }

    /**
     * The explanation lines, one a line.
     */
    public String getExContent() {
        // Lines ["a", "b"] become "a\nb"; a null list gives an empty string.
        return explan == null ? "" : TextUtils.join("\n", explan);
    }
}
