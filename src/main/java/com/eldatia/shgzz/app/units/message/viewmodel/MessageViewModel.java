/*
 * On each load(), reads the message page's top-bar title from Pdu.dp; title stays null until
 * load() runs.
 */
package com.eldatia.shgzz.app.units.message.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;

/**
 * Message screen model: the title from u.message.
 */
public class MessageViewModel extends ApiStructure {
    public String title;

    @Override
    public void load() {
        title = Pdu.dp.get("u.message.topbar.title");
    }
}
