/*
 * Gathers what a progress screen shows: a title, fixed continue and reset buttons, four buttons
 * configured under "u.progress.main.bottom", and the user's subject list with the chosen index.
 * load() must run first, because it sets the static instance and fills the fields that the getters
 * and screens read. Subject selection works as in the point view model: refreshSubjectDate()
 * rebuilds the list, refreshPosition() finds the saved key and savePosition() persists a new one.
 * getQuestionSetTotal() and getQuestionTotal() compute counts on demand from Pdu.dp data.
 */
package com.eldatia.shgzz.app.units.progress.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgressViewModel extends ApiStructure {
    private static ProgressViewModel instance;

    public static ProgressViewModel getInstance() {
        return instance;
    }

    public Button question;
    public Button mistake;
    public Button mark;
    public Button collect;
    public Button continueBtn;
    public Button resetBtn;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;
    public String title;

    public static class Common {
        public String coupon;
        public String expiry;

        public static class Usability {
            public String free;
            public String add;
            public String buy;
        }
        public Usability usability;
    }

    /**
     * Order matters: subjects are refreshed before the config lookup, so an absent bottom array
     * returns early with subjects ready but question, mistake, mark and collect still null.
     */
    @Override
    public void load() {
        this.title = Pdu.dp.get("u.progress.topbar.title");
        continueBtn = new Button();
        continueBtn.text = "继续练习";
        resetBtn = new Button();
        resetBtn.text = "重置进度";
        instance = this;
        refreshSubjectDate();

        JSONArray array = Pdu.dp.getJsonArray("u.progress.main.bottom");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            // Each entry's "key" picks which button to fill from its "name" and "cmd"; unknown
            // keys are ignored, and a repeated key replaces the earlier button. A missing key
            // yields null, and a switch on a null String throws NullPointerException.
            switch (array.getJSONObject(i).getString("key")) {
                case "favorite":
                    collect = new Button();
                    collect.text = array.getJSONObject(i).getString("name");
                    collect.cmd = array.getJSONObject(i).getString("cmd");
                    break;
                case "notes":
                    mark = new Button();
                    mark.text = array.getJSONObject(i).getString("name");
                    mark.cmd = array.getJSONObject(i).getString("cmd");
                    break;
                case "wrongs":
                    mistake = new Button();
                    mistake.text = array.getJSONObject(i).getString("name");
                    mistake.cmd = array.getJSONObject(i).getString("cmd");
                    break;
                case "myquestion_set":
                    question = new Button();
                    question.text = array.getJSONObject(i).getString("name");
                    question.cmd = array.getJSONObject(i).getString("cmd");
                    break;
                default:

                    break;
            }
        }

    }

    /**
     * Counts the question sets the user owns whose product's sg_key contains the current subject
     * group; owned keys with no product data are skipped. Example: 3 owned sets, one without
     * product data and one for another group, gives 1.
     */
    public int getQuestionSetTotal() {
        JSONArray array = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");
        if (array == null) return 0;
        List<ProductBean> question_set_list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {

            ProductBean questionSetBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + array.getJSONObject(i).getString("key")), ProductBean.class);
            if (questionSetBean != null && questionSetBean.sg_key.contains(Pdu.dp.get("p.user.profile.subjectgroup"))) {
                question_set_list.add(questionSetBean);
            }
        }
        return question_set_list.size();
    }

    /**
     * With an empty key, returns the first subject's questiontotal, or 0 if there are none;
     * otherwise sums questiontotal over subjects whose key matches. A non-numeric questiontotal
     * makes Integer.parseInt throw NumberFormatException.
     */
    public int getQuestionTotal(String subjekey) {
        int number = 0;
        List<SubjectBean> subjectBeans = SubjectBean.getWithUserSubjectGroup();
        if (TextUtils.isEmpty(subjekey)) {
            if (!subjectBeans.isEmpty()) {
                number += Integer.parseInt(subjectBeans.get(0).questiontotal);
            }
        } else {
            for (SubjectBean subjectBean : subjectBeans) {
                if (subjectBean.key.equals(subjekey)){
                    number+=Integer.parseInt(subjectBean.questiontotal);
                }
            }
        }
        return number;
    }


    public void refreshSubjectDate() {
        subjectList.clear();
        ArrayList<String> subjectKeyList = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeyList));
        refreshPosition();
    }

    /**
     * Starts from index 0, so a missing or unmatched saved key selects the first subject.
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
     * Persists the key only for an index below subjectList.size(); the field takes the value
     * regardless.
     */
    public void savePosition(int position) {
        this.position = position;
        if(subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }


}
