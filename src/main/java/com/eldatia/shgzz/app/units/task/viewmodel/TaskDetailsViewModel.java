/*
 * Reads the task details page's title and its two bottom button texts from the Pdu data store in
 * load(), and buildRankUrl builds a task's ranking page address from the stored API base and the
 * user's unique code.
 */
package com.eldatia.shgzz.app.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;

/**
 * Task details model: title and the two bottom button texts from u.task.detail.
 */
public class TaskDetailsViewModel extends ApiStructure {
    public String title;
    public String btn_left;
    public String btn_right;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.detail.topbar.title");
        btn_left = Pdu.dp.get("u.task.detail.btn_left");
        btn_right = Pdu.dp.get("u.task.detail.btn_right");
    }

    /**
     * The ranking web page of a task: the API base with "/api/" swapped for "/wv/task/rank", plus
     * the user's unique code and the task id.
     */
    public String buildRankUrl(String id) {
        // Every "/api/" in the base is replaced, so a base ending in ".../api/" becomes
        // ".../wv/task/rank". A base without it is used unchanged before the query string is
        // added.
        return Pdu.dp.get("c.api.baseurl").replace("/api/", "/wv/task/rank") + "?code=" + Pdu.dp.get("p.user.profile.uniquecode") + "&id=" + id;
    }
}
