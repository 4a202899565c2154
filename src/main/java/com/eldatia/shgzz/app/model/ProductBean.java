/*
 * Describes one product and answers ownership, expiry, favorite and visibility questions by
 * comparing its fields with user data read through Pdu.dp. Ownership, expiry and favorites each
 * scan a per-type list, p.user.virtual_goods.<type> or p.user.favorite.<type>, for an entry that
 * matches no. Visibility methods combine a status check with subject, subject-group, area or store
 * filters against the user's profile. Equality and hashing rest on no alone, and isCollect also
 * writes collectTime.
 */
package com.eldatia.shgzz.app.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.eldatia.shgzz.app.units.download.model.VCacheBean;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

//我的课程(VIP等通用资源)
public class ProductBean implements Serializable {
    /**
     * Values of the type field; the per-type lookups build their keys from type, and getTypeName
     * switches on it.
     */
    public static final String COURSE = "course";//课程
    public static final String VOICE = "voice";//音频课程
    public static final String VIDEO = "video";//视频课程
    public static final String QUESTION_VOLUME = "question_volume";//题卷课程
    public static final String COURSE_PACKAGE = "course_package";//课程
    public static final String EBOOK = "ebook";//电子书
    public static final String QUESTION_SET = "question_set";
    public static final String PHYSICALGOODS = "physicalgoods";
    public static final String PACKAGE = "package";
    public static final String IDENTITY = "identity";

    public String img;
    public String title;
    public String name;
    public String no;
    public String view_number;
    public String type;
    public String tag;
    public int recommend ;
    public int indexid;
    public String pic;
    public String prompt;
    public String usability;
    public String expiry;
    public String associated_name;
    public String associated_no;
    public List<String> area;
    public List<String> sg_key;
    public List<String> subject_key;
    public List<String> package_content;
    public List<Case> case_list;
    public String item_no;
    /**
     * Starts at 0; nothing in this class changes it.
     */
    public int buyNumber = 0 ;
    public List<String> teachers;
    public List<String> product_nos ;
    public List<String> stores_id ;
    /**
     * ProductType declares nothing and is kept only in source, so this annotation has no runtime
     * effect on collectTime.
     */
    @ProductType
    public String collectTime;
    public boolean check;
    public List<IntroBean> intro;
    public String coupon_useable;
    public String balance_useable;
    public List<String> coupons;
    public String summary ;

    public SingleSource single_source ;


    public String express ;

    public List<ProductSourceBean> source ;
    public List<Tag> tags ;

    public List<String> identity_source ;

    public List<VCacheBean> cacheVideos;

    public int addtime ;
    public int status ;


    public QQ qq ;

    public static class Case implements Serializable{
        public String id ;
        public String type ;
        public String name ;
        public String shortname ;
        public String amount ;
        public String amount_original ;
        public int people ;
        public int buy_number ;
        public Period period ;
        public long start_time ;
        public String marketing_time ;
        public String status ;
        public boolean choose ;

        public static class Period implements Serializable{
            public String type ;
            public String value ;
        }

        /**
         * marketing_time holds seconds as text and is returned as milliseconds, so "1700000000"
         * gives 1700000000000. An empty or unparsable value gives 0.
         */
        public long makeingTime(){
            if(TextUtils.isEmpty(marketing_time)){
                return 0 ;
            }
            long m = 0 ;
            try {
                m = Long.parseLong(marketing_time);
            }catch (Exception e){
                return 0 ;
            }
            return m*1000 ;
        }
    }

    public static class SingleSource implements Serializable{
        public String group ;
        public String no ;
        public String name ;
        public String type ;
        public String live_status ;
    }

    public static class QQ  implements Serializable  {
        public String type ;
        public String value ;
        public String android ;
        public String ios ;
    }

    public static class Tag  implements Serializable {
        public String name ;
        public String color ;
    }

    /**
     * Two products with the same no are equal whatever their other fields hold, and two null nos
     * are also equal. List contains and remove rely on this.
     */
    @Override
    public boolean equals(Object obj){
        if(!(obj instanceof ProductBean)){
            return false;
        }
        ProductBean o = (ProductBean)obj;
        return TextUtils.equals(no,o.no);
    }

    /**
     * Hashes no only, matching equals, so beans with the same no fall into the same hash bucket.
     */
    @Override
    public int hashCode(){
        return Objects.hash(no);
    }

    public boolean isTypeTrue(String depictType) {
        return TextUtils.equals(type, depictType);
    }

    /**
     * Ignores the expiry field and reads expiry from the entry in p.user.virtual_goods.<type>
     * whose "key" equals no. It gives "" when the list is null or has no match.
     */
    public String getExpiry(){
        JSONArray array = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods." + type));
        if(array==null){
            return "";
        }
        for(JSONObject o :(Iterable<JSONObject>) (Iterable) array){
            if(TextUtils.equals(no,o.getString("key"))){
                return o.getString("expiry");
            }
        }
        return "" ;
    }

    /**
     * isFree and isShare compare usability with the exact strings "free" and "share".
     */
    public boolean isFree(){
        return TextUtils.equals(usability,"free");
    }
    public boolean isShare(){
        return TextUtils.equals(usability,"share");
    }

    /**
     * The identity product type counts as owned without any lookup. Otherwise it is owned only if
     * some entry in p.user.virtual_goods.<type> has "key" equal to no.
     */
    public boolean isOwn(String productType) {
        if(TextUtils.equals(productType,IDENTITY)){
            return true ;
        }
        JSONArray array = Pdu.dp.getJsonArray("p.user.virtual_goods." + type);
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String key = jsonObject.getString("key");
                if (TextUtils.equals(key, no)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * "" never equals IDENTITY, so this overload always does the list scan.
     */
    public boolean isOwn() {
        return isOwn("");
    }

    public boolean isIdentitiyUse() {
        return usability.equals("identity");
    }

    /**
     * Looks in the identity array of p.user.virtual_goods for an entry whose getKey() equals
     * associated_no, not no. A missing object or array gives false.
     */
    public boolean hasIdentity() {
        JSONObject jsonObject = Pdu.dp.getJsonObject("p.user.virtual_goods");
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("identity");
            if (jsonArray != null) {
                List<IdentityBean> list = jsonArray.toJavaList(IdentityBean.class);

                for (int i = 0; i < list.size(); i++) {
                    if (associated_no.equals(list.get(i).getKey())) return true;
                }
            }
        }
        return false;
    }

    /**
     * On a match, collectTime is set to that entry's addtime. With no match, collectTime keeps
     * whatever it held before.
     */
    public boolean isCollect() {
        JSONArray array = Pdu.dp.getJsonArray("p.user.favorite." + type);
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Logger.d("object.getString(\"no\"), no)=" + jsonObject.getString("no") + ":" + no);
                if (TextUtils.equals(jsonObject.getString("no"), no)) {
                    collectTime = jsonObject.getString("addtime");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Status 3 is always hidden. Status 2 shows only to testers, and p.user.profile.tester must be
     * non-null. A missing or empty subject_key list means every subject.
     */
    public boolean canShowSubject(String subject){
        if(status==3){
            return false;
        }
        if(!Pdu.dp.get("p.user.profile.tester").equals("1") && status==2){
            //普通用户不能查看未开课商品
            return false;
        }
        return subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }

    /**
     * Same checks as canShowInSubjectGroup. Unlike NewsBean, empty lists do not return early, so
     * the status rules still apply.
     */
    public boolean canShowHome(){
        String subjectGroup = Pdu.dp.get("p.user.profile.subjectgroup") ;
        if(sg_key!=null && sg_key.size()>0 &&  !TextUtils.isEmpty(subjectGroup) && !sg_key.contains(subjectGroup)){
            return false;
        }
        String a = Pdu.dp.get("p.user.profile.area");
        if (area!=null && area.size()>0 && !TextUtils.isEmpty(a) && !area.contains(a)){
            return false ;
        }
        if(status==3){
            //所有用户不能查看隐藏商品
            return false;
        }
        if(!Pdu.dp.get("p.user.profile.tester").equals("1") && status==2){
            //普通用户不能查看未开课商品
           return false;
        }
        return true ;
    }

    /**
     * Each list restricts only when it is non-empty and the profile value is non-empty. The status
     * checks then run after the group and area checks.
     */
    public boolean canShowInSubjectGroup(){
        String subjectGroup = Pdu.dp.get("p.user.profile.subjectgroup") ;
        if(sg_key!=null && sg_key.size()>0 &&  !TextUtils.isEmpty(subjectGroup) && !sg_key.contains(subjectGroup)){
            return false;
        }
        String a = Pdu.dp.get("p.user.profile.area");
        if (area!=null && area.size()>0 && !TextUtils.isEmpty(a) && !area.contains(a)){
            return false ;
        }
        if(status==3){
            //所有用户不能查看隐藏商品
            return false;
        }
        if(!Pdu.dp.get("p.user.profile.tester").equals("1") && status==2){
            //普通用户不能查看未开课商品
            return false;
        }
        return true ;
    }

    /**
     * An empty storeId accepts every product, and "0" accepts only free ones. Otherwise storeId
     * must be in stores_id, so [s1,s2] with "s2" gives true and a null list gives false.
     */
    public boolean equalStoreId(String storeId){
        if(TextUtils.isEmpty(storeId)){
            return true ;
        }
        if(storeId.equals("0")){
            return isFree();
        }
        if(stores_id==null || stores_id.isEmpty()){
            return false;
        }
        return stores_id.contains(storeId);
    }

    /**
     * Applies only the status rules, with no subject, group or area check.
     */
    public boolean canShow(){
        if(status==3){
            return false ;
        }
        if(!Pdu.dp.get("p.user.profile.tester").equals("1") && status==2){
            return false ;
        }
       return true ;
    }


    /**
     * Only course and question_set have a name; every other type gives "".
     */
    @ProductType
    public String getTypeName(){
        switch (type){
            case ProductBean.COURSE:
                return "课程" ;
            case ProductBean.QUESTION_SET:
                return "题集" ;
            default:
                return "";
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {

    }
}
