/*
 * Describes one resource inside a product, possibly nested through child, and builds its summary
 * line and practice counts. buildRecord fills done, wrong and consolidate from stored progress.
 * buildDesc then picks a text by type, showing progress figures only when the caller passes isFree
 * true.
 */
package com.eldatia.shgzz.app.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ProductSourceBean implements Serializable{


    /**
     * A marker with no elements, kept only in source; nothing in this class applies it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}

    public static final String VOICE = "voice";
    public static final String EBOOK = "ebook";
    public static final String EXAM = "exam";
    public static final String VOD = "vod";
    public static final String PRACTICE = "practice" ;
    public static final String LIVE = "live" ;

    public String name;
    public String type;
    public String no;
    public String url;
    public String size;
    public String time;
    public String progress;
    public int is_free ;
    public int mode ;//1,2各一级考试;3,4各二级考试
    public String number;

    public int download ;

    //for check learning:题卷
    public int group ;
    /**
     * buildRecord fills done from the stored "exercise" value, so this name differs from the key
     * it comes from.
     */
    public int done ;
    public int wrong ;
    public int consolidate ;

    /**
     * When non-empty, buildRecord skips this node's own stored progress.
     */
    public List<ProductSourceBean> child ;
    public String live_status ;

    /**
     * PRACTICE shows all four figures only when isFree is true and mode is non-zero. For example,
     * number 50, done 10, wrong 2 and consolidate 1 give "总题量:50    已练:10    错题:2    已巩固:1". EXAM
     * shows only the total, and VOD adds progress only when isFree is true. LIVE shows the time,
     * while EBOOK, VOICE and unlisted types give "".
     */
    public String buildDesc(boolean isFree){
        String source = "";
        switch (type){
            case ProductSourceBean.PRACTICE:
                if(isFree && mode!=0) {
                    source = "总题量:" + number + "    已练:" + done+ "    错题:" + wrong+ "    已巩固:" + consolidate ;
                }else{
                    source = "总题量:" + number ;
                }
                break;
            case ProductSourceBean.EXAM:
                source = "总题量:" + number ;
                break;
            case ProductSourceBean.EBOOK:
                break;
            case ProductSourceBean.VOD:
                if(isFree) {
                    source = "大小:" + size + "    时长:" + time + "    进度:" + progress;
                }else{
                    source = "大小:" + size + "    时长:" + time ;
                }
                break;
            case ProductSourceBean.VOICE:
                break;
            case ProductSourceBean.LIVE:
                source = "直播时间:" + time;
                break;
        }
        return source ;
    }

    /**
     * The counts are reset first so that repeated calls do not accumulate. Leaves read
     * p.user.progress.qv.<type>_<no>, and parents take only the sum of their children. For
     * example, leaf counts of 2 and 3 done give the parent 5. A key missing from the stored object
     * counts as 0.
     */
    public void buildRecord(String type,ProductSourceBean source) {
        source.done = 0;
        source.wrong = 0;
        source.consolidate = 0;

        if (source.child != null && source.child.size() > 0) {
            for (ProductSourceBean item : source.child) {
                buildRecord(type,item);
                source.done += item.done;
                source.wrong += item.wrong;
                source.consolidate += item.consolidate;
            }
        } else {
            JSONObject jsonObject = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.qv." + type+"_"+source.no));
            if(jsonObject!=null){
                source.done = jsonObject.getIntValue("exercise");
                source.wrong = jsonObject.getIntValue("wrong");
                source.consolidate = jsonObject.getIntValue("consolidate");
            }
        }
    }
}
