package com.eldatia.shgzz.app.units.home.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

public class Banner {
    public String img;
    public String cmd;
    public int status;
    public List<String> area;
    public List<String> sg_key;
    public List<String> subject_key;

    /**
     * 显示到首页轮播
     * <p>
     * 传递area 和 sg_key后，在该名单内的专业身份或地区可获得轮播图播放权。
     *
     * @return true显示，false不显示
     */
    public boolean canShowHome() {
        // An empty or missing subject group skips this filter, so the banner still shows.
        String sgCode = Pdu.dp.get("p.user.profile.subjectgroup");
        if (sg_key != null && sg_key.size() > 0 && !TextUtils.isEmpty(sgCode)) {
            // A non-empty sg_key list restricts the banner to those subject groups.
            if (!sg_key.contains(sgCode)) return false;
        }

        String userArea = Pdu.dp.get("p.user.profile.area");
        // Same rule for area: an empty list or unknown user area never hides the banner.
        if (area != null && area.size() > 0 && !TextUtils.isEmpty(userArea)) {
            if (!area.contains(userArea)) return false;
        }

        return true;
    }

    /**
     * 根据学科key显示banner
     * <p>
     * 传递banner支持的学科key
     *
     * @param subject 当前专业+科目的key
     * @return true显示，false不显示
     */
    public boolean canShowSubject(String subject) {
        // A missing or empty subject_key list means every subject.
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }
}
