/*
 * Fills the "my question sets" model from Pdu.dp. load() reads the title, then looks up each owned
 * question set's key under "p.product." and keeps the entries that produce a product.
 */
package com.eldatia.shgzz.app.units.myquestion_set.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * My question sets: the owned question sets (p.user.virtual_goods.question_set) that have a
 * product entry.
 */
public class MyQuestionSetViewModel extends ApiStructure {
    public String title;
    public List<ProductBean> myQuestion;

    @Override
    public void load() {
        title = Pdu.dp.get("u.myquestion_set.topbar.title");
        // Created before the early return, so myQuestion is an empty list rather than null when
        // nothing is owned, and is rebuilt on each load.
        myQuestion = new ArrayList<>();
        JSONArray array = Pdu.dp.getJsonArray("p.user.virtual_goods.question_set");
        if (array == null) return;
        for (int i = 0; i < array.size(); i++) {
            ProductBean product = JsonUtil.toJSONObject(
                    Pdu.dp.get("p.product." + array.getJSONObject(i).getString("key")), ProductBean.class);
            if (product != null) {
                myQuestion.add(product);
            }
        }
    }
}
