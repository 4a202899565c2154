/*
 * Holds one node of a question tree with its counts. buildRecord sets each direct child's
 * product_id to this node's no, and fills the child's exercise, wrong and consolidate counts from
 * JSON read under a key built from both numbers.
 */
package com.eldatia.shgzz.app.units.wrongs.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.List;

public class QuestionListBean {
    public String no;
    public String name;
    public String product_id;
    public List<QuestionListBean> child;
    public boolean fold = false;
    public int exercise;
    public int wrong;
    public int consolidate;

    public void buildRecord() {
        if (child != null && child.size() > 0) {
            for (QuestionListBean bean : child) {
                bean.product_id = no;
                // Key example: parent no "3" and child no "7" give "p.user.progress.qv.3_7". When
                // no JSON is found, the child keeps its previous counts.
                JSONObject jsonObject = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.qv." + no + "_" + bean.no));
                if (jsonObject != null) {
                    bean.exercise = jsonObject.getIntValue("exercise");
                    bean.wrong = jsonObject.getIntValue("wrong");
                    bean.consolidate = jsonObject.getIntValue("consolidate");
                }
            }
        }

    }


}
