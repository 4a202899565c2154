/*
 * Loads the subjects of the user's stored subject group and writes a chosen key list back for that
 * group, both through SubjectHelper. load must run first, because it caches the group key from
 * Pdu.dp that both refreshSubjectDate and saveSubjectKeys use.
 */
package com.eldatia.shgzz.app.units.home.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

public class EditSubjectViewModel extends ApiStructure {

    public String userSubjectGroupKey;
    public List<SubjectBean> subjectList = new ArrayList<>();

    @Override
    public void load() {
        userSubjectGroupKey = Pdu.dp.get("p.user.profile.subjectgroup");
        refreshSubjectDate();
    }

    public void refreshSubjectDate() {
        // Cleared first so repeated refreshes replace the list rather than append to it.
        subjectList.clear();
        ArrayList<String> subjects = SubjectHelper.getSubjectBySg(userSubjectGroupKey);
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjects));

    }

    public void saveSubjectKeys(List<String> keys) {
        SubjectHelper.saveSubjectBySg(userSubjectGroupKey, keys);
    }

}
