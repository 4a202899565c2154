/*
 * Reads the recharge page's texts, balance, payment methods and explanation lines from a JSON
 * string. load(String) stores the string and load() parses every field from it, so calling load()
 * alone re-reads the last string given.
 */
package com.eldatia.shgzz.app.units.user_transaction.viewmodel;

import android.text.TextUtils;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.List;

/**
 * The recharge page, read from the rt.d of user_transaction/init with action=recharge.
 */
public class RechargeViewModel extends ApiStructure {
    /**
     * The rt.d JSON last passed to load(String); null until then.
     */
    private String data;

    public String title;
    public String amounts_label;
    public String balance;
    public String payment_label;
    public List<TransactionViewModel.Payment> payment;
    public String btn_label;
    public String explan_label;
    public List<String> explan;

    public void load(String data) {
        this.data = data;
        load();
    }

    @Override
    public void load() {
        title = JsonUtil.getJsonData(data, "title");
        amounts_label = JsonUtil.getJsonData(data, "amounts_label");
        balance = JsonUtil.getJsonData(data, "balance");
        payment_label = JsonUtil.getJsonData(data, "payment_label");
        // The payment entries reuse the confirmation page's Payment type, so PaymentAdapter can
        // list them too.
        payment = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "payment"), TransactionViewModel.Payment.class);
        btn_label = JsonUtil.getJsonData(data, "btn_label");
        explan_label = JsonUtil.getJsonData(data, "explan_label");
        explan = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "explan"), String.class);
    }

    /**
     * The explanation lines, one a line.
     */
    public String getExplanContent() {
        // Lines ["a", "b"] become "a\nb"; a null list gives an empty string.
        return explan == null ? "" : TextUtils.join("\n", explan);
    }
}
