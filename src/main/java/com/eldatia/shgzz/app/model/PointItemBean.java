package com.eldatia.shgzz.app.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PointItemBean {

    public String key ;
    public String name ;
    public int share ;//是否具有分享引导答题功能
    public int questiontotal ;//该知识点下题目总数
    public boolean fold = true ;
    public List<PointItemBean> child ;
    public int exercise ;//已刷题
    public int wrong ;//错题集
    public int consolidate ;//已巩固

    /**
     * Shareable points (share == 1) need a share prompt until key appears in p.user.share_point. A
     * missing list is treated as empty.
     */
    public boolean needShare(){

        List<String> sharePoint = JsonUtil.toJSONArray(Pdu.dp.get("p.user.share_point") , String.class);
        if(sharePoint==null){
            sharePoint = new ArrayList<>();
        }
        return share==1 && !sharePoint.contains(key) ;
    }

    /**
     * Fills the given node and its whole subtree. A node's own stored counts are read first, then
     * each child's totals are added. So a parent shows its own record plus its descendants, for
     * example own 2 exercise plus children 3 and 4 gives 9. A key missing from the stored object
     * counts as 0.
     */
    public void buildRecord(PointItemBean pointItemBean) {
        JSONObject jsonObject = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.point." + pointItemBean.key));
        if (jsonObject != null) {
            pointItemBean.exercise = jsonObject.getIntValue("exercise");
            pointItemBean.wrong = jsonObject.getIntValue("wrong");
            pointItemBean.consolidate = jsonObject.getIntValue("consolidate");
        } else {
            pointItemBean.exercise = 0;
            pointItemBean.wrong = 0;
            pointItemBean.consolidate = 0;
        }
        if(pointItemBean.child!=null && pointItemBean.child.size()>0){
            for (PointItemBean item : pointItemBean.child) {
                buildRecord(item);
                pointItemBean.exercise += item.exercise ;
                pointItemBean.wrong += item.wrong ;
                pointItemBean.consolidate += item.consolidate ;
            }
        }
    }

    public String buildDesc() {
        // Shows consolidated out of wrong, for example "巩固：3/5", with wrong as the denominator.
        return "已练：" + exercise + "/" + questiontotal + "        巩固：" + consolidate + "/"+wrong;
    }
}
