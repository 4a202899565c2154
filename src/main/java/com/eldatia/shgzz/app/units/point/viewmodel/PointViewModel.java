/*
 * Holds what a point screen shows: a title read from Pdu.dp, the subjects of the user's subject
 * group, and the index of the chosen subject. load() stores this object as the static instance, so
 * getInstance() returns null until load() has run. refreshSubjectDate() rebuilds subjectList and
 * then calls refreshPosition() to map the saved subject key back to an index. savePosition()
 * writes a new choice back through SubjectHelper. getPointData() parses the JSON stored under
 * "p.point." plus a subject key into PointItemBean objects.
 */
package com.eldatia.shgzz.app.units.point.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.PointItemBean;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟 PointItemBean 类配合使用
 */
public class PointViewModel extends ApiStructure {
    private static PointViewModel instance;

    public static PointViewModel getInstance() {
        return instance;
    }

    public String title;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    @Override
    public void load() {
        instance = this;
        this.title = Pdu.dp.get("u.point.topbar.title");
        refreshSubjectDate();
    }
    public List<PointItemBean> getPointData(String subjectKey) {
        return JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subjectKey), PointItemBean.class);
    }
    public void refreshSubjectDate() {
        subjectList.clear();
        ArrayList<String> subjectKeyList = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeyList));
        refreshPosition();
    }

    /**
     * Resets to 0 first, so an empty saved key or one not found in subjectList leaves index 0; if
     * a key appeared twice, the last match would win.
     */
    public void refreshPosition() {
        position = 0;
        String subjectKey = SubjectHelper.getUserChoosedKey();
        if(TextUtils.isEmpty(subjectKey)) return;
        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectKey.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    /**
     * The field is set whatever the index, but the key is persisted only when the index lies
     * inside subjectList.
     */
    public void savePosition(int position) {
        this.position = position;
        if(subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }


}
