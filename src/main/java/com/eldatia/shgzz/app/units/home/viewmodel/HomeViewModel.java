/*
 * Builds the home screen top bar and the subject list for the user's stored subject group from
 * Pdu.dp data. load fills the title and an exam countdown by matching the group key among the
 * children of p.subjectgroup. It adds the optional progress and search buttons, then calls
 * refreshSubjectDate. That refresh rebuilds subjectList and, through refreshPosition, sets
 * position to the index of the key SubjectHelper holds as the user's choice. savePosition stores a
 * new choice from an index.
 */
package com.eldatia.shgzz.app.units.home.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ApiStructure {

    public static class TopBar {
        public String examDaysRemain;
        public Button title;
        public Button progress;
        public Button search;
    }

    public TopBar topBar;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;


    @Override
    public void load() {
        topBar = new TopBar();

        ApiStructure.Button title = new ApiStructure.Button();
        title.text = Pdu.dp.get("u.home.topbar.label.text");
        title.cmd = Pdu.dp.get("u.home.topbar.label.cmd");
        String userSG = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONArray subjectGroups = Pdu.dp.getJsonArray("p.subjectgroup");
        for (int i = 0; i < subjectGroups.size(); i++) {
            JSONObject jsonObject = subjectGroups.getJSONObject(i);
            JSONArray subjects = jsonObject.getJSONArray("child");
            for (int j = 0; j < subjects.size(); j++) {
                JSONObject subject = subjects.getJSONObject(j);
                // Only the child whose key equals the user's subject group sets the title fallback
                // and the countdown; a configured label text wins over the child's name.
                if (TextUtils.equals(userSG, subject.getString("key"))) {
                    if (TextUtils.isEmpty(title.text)) {
                        title.text = subject.getString("name");
                    }
                    String examtime = subject.getString("examtime");
                    Long currentTime = System.currentTimeMillis();
                    // examtime is read as seconds, hence the multiply by 1000; an empty value, "0"
                    // or a time already past leaves the countdown text empty.
                    if (!TextUtils.isEmpty(examtime) && !TextUtils.equals(examtime, "0")
                            && Long.parseLong(examtime) * 1000 > currentTime) {
                        long examTime = Long.parseLong(examtime) * 1000;
                        // Integer division truncates: an exam 36 hours ahead gives 1 day, while
                        // one 10 hours ahead gives 0 and shows the exam-day message.
                        long days = (examTime - currentTime) / (24 * 60 * 60 * 1000);
                        if (days != 0) {
                            topBar.examDaysRemain = "距离考试还剩" + days + "天";
                        } else {
                            topBar.examDaysRemain = "今天是考试日哟，加油！";
                        }
                    } else {
                        topBar.examDaysRemain = "";
                    }
                }
            }
        }

        refreshSubjectDate();

        topBar.title = title;


        // Each right-side button is created only when its config object exists, so progress and
        // search stay null otherwise.
        JSONObject jsonObject = Pdu.dp.getJsonObject("u.home.topbar.right.progress");

        if (jsonObject != null) {
            ApiStructure.Button progress = new ApiStructure.Button();
            progress.text = "";
            progress.cmd = Pdu.dp.getJsonData(jsonObject, "cmd");
            topBar.progress = progress;
        }


        jsonObject = Pdu.dp.getJsonObject("u.home.topbar.right.search");

        if (jsonObject != null) {
            ApiStructure.Button search = new ApiStructure.Button();
            search.text = "";
            search.cmd = Pdu.dp.getJsonData(jsonObject, "cmd");
            topBar.search = search;
        }
    }

    public void refreshSubjectDate() {
        subjectList.clear();
        ArrayList<String> subjects = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjects));
        refreshPosition();
    }

    public void refreshPosition() {
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(key)) return;

        // There is no break, so with duplicate keys the last match wins; with no match position
        // stays 0.
        for (int i = 0; i < subjectList.size(); i++) {
            if (key.equals(subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;
        // The bound check means an index past the list end still updates position but persists
        // nothing.
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }
}
