/*
 * Holds the texts of the promoter pages and the user's own promoter record, all filled by load()
 * from keyed values. Pages read the fields directly. Two helpers derive whether the add button
 * shows and the joined rule text. load() must run before canShowAddUserBtn, since factor is only
 * set there.
 */
package com.eldatia.shgzz.app.units.factor.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.List;

/**
 * Texts of the promoter pages (u.factor) and the user as a promoter (p.user.factor).
 */
public class FactorViewModel extends ApiStructure {
    public String pageTitle;
    public String shareBtn;
    public String numText1;
    public String numText2;
    public String numText3;
    public String bottomButton;
    public List<Tab> tab;
    public Factor factor;

    public String addPageTitle;
    public String addBottomButton;
    public String addTipsTitle;
    public List<String> addTips;

    // The button on a team's page that takes the promoter's qualification away.
    public String lowerBottomButton;

    @Override
    public void load() {
        pageTitle = Pdu.dp.get("u.factor.topbar.title");
        shareBtn = Pdu.dp.get("u.factor.main.share");
        numText1 = Pdu.dp.get("u.factor.main.label1");
        numText2 = Pdu.dp.get("u.factor.main.label2");
        numText3 = Pdu.dp.get("u.factor.main.label3");
        bottomButton = Pdu.dp.get("u.factor.main.btn");
        tab = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.main.tab"), Tab.class);
        factor = JsonUtil.toJSONObject(Pdu.dp.get("p.user.factor"), Factor.class);
        // When no Factor is parsed, an empty one is put in its place. canShowAddUserBtn then reads
        // a null add and answers false instead of failing.
        if (factor == null) {
            factor = new Factor();
        }
        addPageTitle = Pdu.dp.get("u.factor.add.topbar.title");
        addBottomButton = Pdu.dp.get("u.factor.add.btn");
        addTipsTitle = Pdu.dp.get("u.factor.add.tips.title");
        addTips = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.add.tips.content"), String.class);
        lowerBottomButton = Pdu.dp.get("u.factor.team.btn");
    }

    /**
     * Only promoters allowed to recruit (p.user.factor.add "1") may add promoters.
     */
    public boolean canShowAddUserBtn() {
        // TextUtils.equals accepts null, so an absent add flag simply gives false.
        return TextUtils.equals(factor.add, "1");
    }

    /**
     * The commission rules, one a line.
     */
    public String getAddTips() {
        // For example, ["rule A", "rule B"] gives "rule A\nrule B". With no tips list the result
        // is an empty text.
        return addTips == null ? "" : TextUtils.join("\n", addTips);
    }

    /**
     * A tab of the dashboard: key "my" (my promoters) or "record" (income records).
     */
    public static class Tab {
        public String key;
        public String text;
    }

    public static class Factor {
        public String avatar;
        public String name;
        public String text;
        public String add;
    }
}
