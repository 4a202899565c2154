/*
 * Reads the wrongs screen's top bar title and parses its tab list from JSON into Tab objects, each
 * holding a key and a display name.
 */
package com.eldatia.shgzz.app.units.wrongs.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.List;

public class WrongsViewModel extends ApiStructure {

    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.wrongs.topbar.title");
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.wrongs.topbar.tab"), Tab.class);

    }


    public static class Tab {
        public String key;
        public String name;
    }
}
