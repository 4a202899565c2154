/*
 * Builds the subject list for the user's subject group and tracks which entry is selected,
 * persisting the choice through SubjectHelper. load() publishes this instance for getInstance and
 * then fills the list. refreshPosition maps the saved key back to an index.
 */
package com.eldatia.shgzz.app.units.wrongs.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

public class WrongsListViewModel extends ApiStructure {
    private static WrongsListViewModel instance;

    /**
     * Returns null until some instance has run load(), and afterwards returns the most recently
     * loaded one.
     */
    public static WrongsListViewModel getInstance() {
        return instance;
    }

    public String title;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;


    @Override
    public void load() {
        instance = this;
        this.title = Pdu.dp.get("u.wrongs.topbar.title");
        refreshSubjectDate();

    }

    public void refreshSubjectDate() {
        // The list is cleared first, so repeated refreshes replace it rather than append to it.
        subjectList.clear();
        ArrayList<String> subject = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subject));

        refreshPosition();
    }

    public void refreshPosition() {
        position = 0;
        String userChoosedKey = SubjectHelper.getUserChoosedKey();

        if (TextUtils.isEmpty(userChoosedKey)) {
            return;
        }
        // There is no break, so with duplicate keys the last match wins: a key at indexes 1 and 3
        // gives position 3. No match leaves 0.
        for (int i = 0; i < subjectList.size(); i++) {
            if (userChoosedKey.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }


    public void savePosition(int position) {
        this.position = position;
        // position is stored even when out of range, but the key is saved only when it indexes an
        // entry.
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }
}
