package com.eldatia.shgzz.app.units.home.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

public class MenuBean {
    public String name;
    public String icon;
    public String cmd;

    public int status;
    public List<String> area;
    public List<String> sg_key;
    public List<String> subject_key;


    /**
     * 显示到首页菜单
     * <p>
     * 如果传递area，仅在该地区展示
     * <p>
     * 如果传递sg_key，仅在该专业身份下展示
     *
     * @return true显示，false不显示
     */
    public boolean canShow() {
        String sgCode = Pdu.dp.get("p.user.profile.subjectgroup");
        // A missing user subject group skips this check rather than hiding the menu.
        if (sg_key != null && sg_key.size() > 0 && !TextUtils.isEmpty(sgCode)) {
            if (!sg_key.contains(sgCode)) return false;
        }

        String userArea = Pdu.dp.get("p.user.profile.area");
        // Area and subject group must both pass when both lists are given.
        if (area != null && area.size() > 0 && !TextUtils.isEmpty(userArea)) {
            if (!area.contains(userArea)) return false;
        }

        return true;
    }

    /**
     * 根据学科key显示菜单
     * <p>
     * 传递菜单支持的学科key
     *
     * @param subject 当前专业+科目的key
     * @return true显示，false不显示
     */
    public boolean canShowSubject(String subject) {
        // A missing or empty subject_key list shows the menu for all subjects.
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }

}
