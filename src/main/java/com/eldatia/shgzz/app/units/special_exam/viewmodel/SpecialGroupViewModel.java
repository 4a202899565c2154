/*
 * Reads one special group by id straight from the data pool and parses it into SpecialGroup with
 * its exam list. Callers must use load(id), because the no-argument load leaves specialGroup
 * untouched.
 */
package com.eldatia.shgzz.app.units.special_exam.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.special_exam.model.SpecialExamItemBean;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.List;

/**
 * A special training group from the data pool (p.special.&lt;id&gt;); null when there is none.
 */
public class SpecialGroupViewModel extends ApiStructure {
    public SpecialGroup specialGroup;

    @Override
    public void load() {
    }

    public void load(String id) {
        // Each call replaces the previously loaded group.
        specialGroup = JsonUtil.toJSONObject(Pdu.dp.get("p.special." + id), SpecialGroup.class);
    }

    public static class SpecialGroup {
        public String name;
        public String intro;
        public String img;
        public List<SpecialExamItemBean> items;
    }
}
