/*
 * One subject, with filters against the user's subject group and area. It can also build the
 * user's subject list from the stored subject-group tree and per-subject entries under
 * p.subject.<key>.
 */
package com.eldatia.shgzz.app.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SubjectBean {
    public String key ;
    public String name ;
    public String shortname ;
    public String status ;
    public boolean check ;
    public String questiontotal ;
    public List<String> area ;
    public List<String> sg_keys ;

    /**
     * Same rule as NewsBean.canShowHome: a non-empty list hides the subject only when the user's
     * non-empty profile value is missing from it.
     */
    public boolean canShow(){
        if((sg_keys==null || sg_keys.size()<=0) && (area==null || area.size()<=0)){
            return true ;
        }
        String subjectGroup = Pdu.dp.get("p.user.profile.subjectgroup") ;
        if(sg_keys!=null && sg_keys.size()>0 &&  !TextUtils.isEmpty(subjectGroup) && !sg_keys.contains(subjectGroup)){
            return false;
        }
        String a = Pdu.dp.get("p.user.profile.area");
        if (area!=null && area.size()>0 && !TextUtils.isEmpty(a) && !area.contains(a)){
            return false ;
        }
        return true ;
    }

    /**
     * Removes hidden subjects in place and returns the same list; a null or empty list is returned
     * unchanged. After a removal, i-- followed by i++ stays on the same index, so in [hidden A,
     * hidden B, C], B shifts to 0 and is checked next.
     */
    public static List<SubjectBean> filter(List<SubjectBean> list){
         if(list!=null && list.size()>0){
             int i = 0 ;
             while(i<list.size()){
                 if(!list.get(i).canShow()){
                     list.remove(i);
                     i--;
                 }
                 i++ ;
             }
         }
         return list ;
    }


    /**
     * Walks every group in p.subjectgroup and every child of each group. For each child whose key
     * equals the user's subject group, it reads that child's subject key list and parses
     * p.subject.<key> for each one. Null beans are skipped, the key list order is kept, and
     * canShow is not applied. A key that appears under several groups adds its subjects again each
     * time.
     */
    public static List<SubjectBean>  getWithUserSubjectGroup(){
        List<SubjectBean> subjects = new ArrayList<>() ;
        String group = Pdu.dp.get("p.user.profile.subjectgroup") ;
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.subjectgroup");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject joa = jsonArray.getJSONObject(i);
            JSONArray child = joa.getJSONArray("child") ;
            for (int j = 0; j < child.size(); j++) {
                JSONObject jsonO =  child.getJSONObject(j) ;
                String key = jsonO.getString("key") ;
                if(TextUtils.equals(group,key)){
                    List<String> keysList = JSON.parseArray(child.getJSONObject(j).getString("subject"), String.class);
                    if(keysList!=null && keysList.size()>0){
                        for(String k:keysList){
                            SubjectBean bean = JSON.parseObject(Pdu.dp.get("p.subject."+k),SubjectBean.class);
                            if(bean!=null){
                                subjects.add(bean);
                            }
                        }
                    }
                }
            }
        }
        return subjects ;
    }
}
