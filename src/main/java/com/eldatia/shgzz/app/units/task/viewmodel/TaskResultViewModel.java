/*
 * load() fills the check-in results page's title and tab list from the Pdu data store. The tab
 * entry is a JSON array that JsonUtil parses into Tab objects.
 */
package com.eldatia.shgzz.app.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Check-in results model: title and tabs (e.g. all / mine) from u.task.result.
 */
public class TaskResultViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.result.topbar.title");
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.task.result.topbar.tab"), Tab.class);
    }

    /**
     * One parsed tab: key identifies the tab and text is the label shown for it.
     */
    public static class Tab implements Serializable {
        public String key;
        public String text;
    }
}
