/*
 * Holds one coupon's data and turns it into display text, colors and a claimed check. The type
 * name, unit and colors are looked up per type under c.coupontype.type.<type>.*. isGeted scans the
 * user's coupon list under p.user.coupon, and matches entries on realNo, which falls back from no
 * to c_no. getShowPeriod formats a pd_from/pd_to range when one is present, and otherwise uses the
 * period_type rules.
 */
package com.eldatia.shgzz.app.model;

import android.graphics.Color;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.orhanobut.logger.Logger;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CouponBean implements Serializable {

    public String id;
    public boolean check ;
    public String type ;
    public String name;
    public String no;
    public String c_no;
    public String preq;
    public String value;
    public String used;
    public String period_type;
    public String period_value;
    public String desc;
    public String pd_from;
    public String pd_to;
    public String intro;
    public String starttime;
    public String source_type;
    public String source_reference_no;
    public String superposition ;
    /**
     * Only the exact string "1" gives true; a null or any other value gives false.
     */
    public boolean isMulti(){
        return TextUtils.equals(superposition,"1");
    }
    /**
     * Parses the stored list again on every call. An entry matches only if its realNo equals ours,
     * its source_type is "get" and its source_reference_no equals productNo. A null list gives
     * false.
     */
    public boolean isGeted(String productNo){
        List<CouponBean> list = JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"),CouponBean.class);
        if(list==null){
            return false;
        }
        for(CouponBean c:list){
            Logger.d(c.realNo()+";" +realNo()+";"+c.source_type+";"+c.source_reference_no );
            if(TextUtils.equals(c.realNo(),realNo()) && TextUtils.equals("get" , c.source_type) && TextUtils.equals(productNo,c.source_reference_no)){
                return true;
            }
        }
        return false;
    }

    /**
     * An empty or null no falls back to c_no; for example, no "" and c_no "C1" gives "C1".
     */
    public String realNo(){
        if(TextUtils.isEmpty(no)){
            return c_no ;
        }
        return no;
    }

    /**
     * pd_from and pd_to are seconds, multiplied by 1000 before formatting, so 1700000000 becomes
     * 1700000000000 ms. Without pd_from, "period" with value 7 gives "7天内可用", "deadline" joins
     * starttime and period_value, and any other type gives "".
     */
    public String getShowPeriod(){
        if(TextUtils.isEmpty(pd_from)){
            switch (period_type){
                case CouponBean.Period.PERIOD:
                    return period_value+"天内可用";
                case CouponBean.Period.DEADLINE:
                    return starttime + " 至 "+period_value ;
            }
            return "";
        }else{
            return StringUtils.conversionTime(Long.valueOf(pd_from)*1000,"yyyy-MM-dd")+" 至 "+
                    StringUtils.conversionTime(Long.valueOf(pd_to)*1000,"yyyy-MM-dd");
        }
    }

    /**
     * The key is built from the raw type, so type "cash" reads c.coupontype.type.cash.name.
     */
    public String getShowType(){
        return Pdu.dp.get("c.coupontype.type."+type+".name");
    }

    public String getShowUnit(){
        return Pdu.dp.get("c.coupontype.type."+type+".valueunit");
    }
    /**
     * A null, empty or "0" preq means no minimum and gives ""; preq "100" gives "满100可用".
     */
    public String getShowLimit(){
        if(TextUtils.isEmpty(preq) || TextUtils.equals("0" , preq)){
            return "" ;
        }
        return "满"+preq+"可用";
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    public int getNormalColor(){
        return Color.parseColor(Pdu.dp.get("c.coupontype.type."+type+".normal"));
    }
    public int getDisableColor(){
        return Color.parseColor(Pdu.dp.get("c.coupontype.type."+type+".disable"));
    }


    public interface Type{
        String CASH = "cash" ;
        String DISC = "disc" ;
        String EXP = "exp" ;
    }

    /**
     * The period_type values that getShowPeriod switches on.
     */
    public interface Period{
        String PERIOD = "period" ;
        String DEADLINE = "deadline" ;
    }

}
