/*
 * Holds one news item and decides whether it is shown on the home page or under a subject. It
 * compares sg_key, area and subject_key with the user's profile values read through Pdu.dp.
 */
package com.eldatia.shgzz.app.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

//首页资讯
public class NewsBean {
    public String id;
    public String title;
    public String img;
    public String time;
    public int praise;
    public int comment;
    public int view_number;
    public int img_type;
    public List<String> sg_key;
    public List<String> subject_key;
    public List<String> area;
    /**
     * A list restricts only when it is non-empty and the matching profile value is non-empty. For
     * example, sg_key [a,b] hides the item for group c, but not for a user with no group.
     */
    public boolean canShowHome(){
        // With neither a group nor an area restriction, no profile lookup happens.
        if((sg_key==null || sg_key.size()<=0) && (area==null || area.size()<=0)){
            return true ;
        }
        String subjectGroup = Pdu.dp.get("p.user.profile.subjectgroup") ;
        if(sg_key!=null && sg_key.size()>0 &&  !TextUtils.isEmpty(subjectGroup) && !sg_key.contains(subjectGroup)){
            return false;
        }
        String a = Pdu.dp.get("p.user.profile.area");
        if (area!=null && area.size()>0 && !TextUtils.isEmpty(a) && !area.contains(a)){
            return false ;
        }
        return true ;
    }
    /**
     * A missing or empty subject_key list means every subject.
     */
    public boolean canShowSubject(String subject){
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }
}
