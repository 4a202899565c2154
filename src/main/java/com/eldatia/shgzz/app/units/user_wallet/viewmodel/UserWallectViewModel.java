/*
 * Fills a wallet screen model from string values held in Pdu.dp. The title is taken directly,
 * while the balance and integration cards and the tab list are parsed from JSON with fastjson. The
 * card amounts are then overwritten with profile values, so the JSON supplies everything else on a
 * card but its amount.
 */
package com.eldatia.shgzz.app.units.user_wallet.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;

import java.util.List;

public class UserWallectViewModel extends ApiStructure {

    public String title;
    public Content balance;
    public String integral;
    public String coupon;
    public Content integration;
    public List<UserWallectViewModel.Tab> list;

    @Override
    public void load() {
        title = Pdu.dp.get("u.user_wallet.topbar.title");
        balance = JSON.parseObject(Pdu.dp.get("u.user_wallet.content.balance"), Content.class);
        integration = JSON.parseObject(Pdu.dp.get("u.user_wallet.content.integration"), Content.class);
        list = JSON.parseArray(Pdu.dp.get("u.user_wallet.list"), Tab.class);
        // fastjson gives null when the key holds no text, so each card is checked before its
        // amount is set.
        if (balance != null)
            balance.amount = Pdu.dp.get("p.user.profile.balance");
        integral = Pdu.dp.get("p.user.profile.integral");
        coupon = Pdu.dp.get("p.user.profile.coupon");
        if (integration != null)
            integration.amount = Pdu.dp.get("p.user.profile.integral");
    }

    public static class Content {
        public String text;
        public String amount;
        public Button btn;
    }

    public static class Tab {

        public String text;
        public String type;
    }

}
