/*
 * load() reads the order list's top bar title from the Pdu data store; it is the only text this
 * page's model holds.
 */
package com.eldatia.shgzz.app.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;

/**
 * Texts of the order list; the rows come from user_order/listData.
 */
public class OrderListViewModel extends ApiStructure {
    public String topbar_title;

    @Override
    public void load() {
        topbar_title = Pdu.dp.get("u.user_order.topbar.title");
    }
}
