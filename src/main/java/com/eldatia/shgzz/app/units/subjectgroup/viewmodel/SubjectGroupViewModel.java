/*
 * load reads the top-bar title, then converts the JSON array at "p.subjectgroup" into
 * SubjectGroupBean objects. list starts as an empty ArrayList, so it stays empty rather than null
 * when that array is missing.
 */
package com.eldatia.shgzz.app.units.subjectgroup.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shgzz.app.model.SubjectGroupBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;

import java.util.ArrayList;
import java.util.List;

public class SubjectGroupViewModel extends ApiStructure {

    public String title;
    public List<SubjectGroupBean> list;

    @Override
    public void load() {
        title = Pdu.dp.get("u.subjectgroup.topbar.title");
        list = new ArrayList<>();
        JSONArray ja = Pdu.dp.getJsonArray("p.subjectgroup");
        if (ja != null) {
            list =ja.toJavaList(SubjectGroupBean.class);
        }
    }
}
