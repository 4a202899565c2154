/*
 * Stores and reads the user's subject choices in Pdu.dp. Ordered subject keys are saved per sg as
 * a JSON string under "l.user.subjects." plus sg; getSubjectBySg merges that saved order with the
 * default subjects of the user's subject group from "p.subjectgroup", and getSubjectBeansByKeys
 * turns keys into SubjectBean objects read from "p.subject." plus the key. Separate keys hold the
 * checked subject and a sort-changed marker as plain strings.
 */
package com.eldatia.shgzz.app.pdu.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.model.SubjectGroupBean;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectHelper {

    //保存用户选择类型
    public static void saveSubjectBySg(String sg, List<String> keys) {
        // Keys are copied in order, so the saved order is the display order getSubjectBySg
        // restores.
        JSONArray jArr = new JSONArray();
        for (int i = 0; i < keys.size(); i++) {
            jArr.add(keys.get(i));
        }

        Log.e("ok", "save1  keys = " + jArr.toJSONString());
        Pdu.dp.set("l.user.subjects." + sg, jArr.toJSONString());
        Log.e("ok", "save2  keys = " + Pdu.dp.get("l.user.subjects." + sg));
    }

    public static String getUserChoosedKey() {
        return Pdu.dp.get("l.user.subjects.checked");
    }

    public static void saveUserChoosedKey(String key) {
        Pdu.dp.set("l.user.subjects.checked", key);
    }


    public static void saveUserSortChanged(String key) {
        Pdu.dp.set("l.user.subjects.changed", key);
    }

    public static String getUserSortChanged() {
        return Pdu.dp.get("l.user.subjects.changed");
    }


    //获取当前显示的栏目的数据
    public static ArrayList<String> getSubjectBySg(String sg) {
        String keys = Pdu.dp.get("l.user.subjects." + sg);
        Log.e("ok", "keys = " + keys);
        ArrayList<String> defKeys = new ArrayList<>();

        String mSubjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.subjectgroup");
        // Defaults are the subject lists of every child entry, across all groups, whose key equals
        // the profile's subjectgroup.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject parentObject = jsonArray.getJSONObject(i);
            JSONArray childObjects = parentObject.getJSONArray("child");
            for (int j = 0; j < childObjects.size(); j++) {
                if (TextUtils.equals(mSubjectgroup, childObjects.getJSONObject(j).getString("key"))) {
                    SubjectGroupBean.ChildBean childBean = JsonUtil.toJSONObject(childObjects.getJSONObject(j).toJSONString(), SubjectGroupBean.ChildBean.class);
                    defKeys.addAll(childBean.subject);
                }
            }
        }

        // With no saved order the defaults are returned as they are.
        if (TextUtils.isEmpty(keys)) {
            return defKeys;
        }

        List<String> strings = JsonUtil.toJSONArray(keys, String.class);


        // Saved keys come first in saved order, but only those still among the defaults; defaults
        // not yet saved follow. Example: saved [b, x, a] and defaults [a, b, c] give [b, a, c].
        ArrayList<String> resultKeys = new ArrayList<>();
        for (String str : strings) {
            if (defKeys.contains(str)) {
                resultKeys.add(str);
            }
        }

        for (int i = 0; i < defKeys.size(); i++) {
            if (!resultKeys.contains(defKeys.get(i))) {
                resultKeys.add(defKeys.get(i));
            }
        }

        return resultKeys;
    }

    public static List<SubjectBean> getSubjectBeansByKeys(List<String> keys) {
        List<SubjectBean> beans = new ArrayList<>();
        // Keys with no stored subject, or whose parsed bean has an empty key, are skipped, so the
        // result can be shorter than keys but keeps their order.
        for (int i = 0; i < keys.size(); i++) {
            String s = Pdu.dp.get("p.subject." + keys.get(i));
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            SubjectBean bean = JSON.parseObject(s, SubjectBean.class);
            if (bean != null && !TextUtils.isEmpty(bean.key)) {
                beans.add(bean);
            }
        }
        return beans;
    }
}
