/*
 * Loads the labels for the coupon screens from Pdu.dp, reads the explanation and notes text as
 * JSON arrays of strings, and sorts the user's coupons into a usable list and a used-or-expired
 * list. load() must run before any field is read or either getter is called, because until then
 * the lists are null and the getters return an empty string.
 */
package com.eldatia.shgzz.app.units.coupon.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.CouponBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponViewModel extends ApiStructure {
    public String  title ;
    public String  detail_title ;
    public String  exchange_title ;

    public String  tab_use;
    public String  tab_disable;
    public String  btn_get;
    public String  detail_btn;
    public String  exchange_btn;

    public String explain_title;
    public String notes_title;
    public List<String> explain;

    public List<String> notes;

    // 未使用且未过期的优惠券
    public List<CouponBean> nomoralList;
    // 已使用或已过期的优惠券
    public List<CouponBean> usedList;


    @Override
    public void load() {
        title=Pdu.dp.get("u.coupon.topbar.title");
        detail_title=Pdu.dp.get("u.coupon.detail.topbar.title");
        exchange_title=Pdu.dp.get("u.coupon.exchange.topbar.title");
        tab_use=Pdu.dp.get("u.coupon.main.tab.use");
        tab_disable=Pdu.dp.get("u.coupon.main.tab.disable");
        btn_get=Pdu.dp.get("u.coupon.main.btn");
        detail_btn=Pdu.dp.get("u.coupon.detail.btn");
        exchange_btn=Pdu.dp.get("u.coupon.exchange.btn");

        explain_title=Pdu.dp.get("c.coupontype.explain.title");
        notes_title=Pdu.dp.get("c.coupontype.notes.title");


        explain=JsonUtil.toJSONArray(Pdu.dp.get("c.coupontype.explain.content"),String.class);
        notes=JsonUtil.toJSONArray(Pdu.dp.get("c.coupontype.notes.content"),String.class);

        // Both lists are replaced rather than cleared, so calling load() again rebuilds them from
        // the current data instead of adding to the old entries.
        nomoralList=new ArrayList<>();
        usedList=new ArrayList<>();
        List<CouponBean> couponBeans = JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"), CouponBean.class);
        // pd_to 为秒级时间戳
        for(int i=0;i< couponBeans.size();i++)
            if(couponBeans.get(i).used.equals("0")&&
                    Long.parseLong(couponBeans.get(i).pd_to)*1000>System.currentTimeMillis()){
                nomoralList.add(couponBeans.get(i));
            }
            else {
                usedList.add(couponBeans.get(i));
            }

    }

    public String getExplainContent(){
        // Each item is followed by a newline, so ["a","b"] gives "a\nb\n"; a null or empty list
        // gives "".
        String result="";
        if(explain!=null && explain.size()>0){
            for (String item:explain){
                result=result+item+'\n';
            }
        }
        return result;
    }
    public String getNotesContent(){
        // Same joining rule as getExplainContent, applied to notes.
        String result="";
        if(notes!=null && notes.size()>0){
            for (String item:notes){
                result=result+item+'\n';
            }
        }
        return result;
    }
}
