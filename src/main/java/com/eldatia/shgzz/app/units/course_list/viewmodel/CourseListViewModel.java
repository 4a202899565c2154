/*
 * Builds the course list screen's state from values read through Pdu.dp: load fills the top bar,
 * the subject list with its selected position, the sort options and the course list, then
 * publishes itself through getInstance. getTags and getFilterCourseList both match the loaded
 * courses by subject key and store id, so before load has run they find no courses.
 * getFilterCourseList then orders the matches by one of the sort keys in order. The subject
 * position is kept in step with SubjectHelper: refreshSubjectDate rebuilds subjectList and
 * recomputes position, and savePosition stores the chosen subject's key back.
 */
package com.eldatia.shgzz.app.units.course_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.ProductTypeBean;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseListViewModel extends ApiStructure {
    /**
     * Set only at the end of load, so getInstance returns null until a load has finished and
     * afterwards returns the most recently loaded model.
     */
    private static CourseListViewModel instance;

    public String overflow;

    public Button mine;

    public String title;
    public Button identity;

    /**
     * Holds only products whose type is course or course_package and that can be shown in a
     * subject group; null until load runs.
     */
    public List<ProductBean> courses;

    public List<SubjectBean> subjectList = new ArrayList<SubjectBean>();

    public String cmd;

    /**
     * Index into subjectList of the user's chosen subject, 0 when no key is stored or none
     * matches.
     */
    public int position=0;

    /**
     * Sort options parsed from "u.course_list.main.order"; the keys of its Content entries are
     * what getFilterCourseList switches on.
     */
    public Order order;

    public CourseListViewModel() {
    }

    public static CourseListViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        overflow = Pdu.dp.get("u.course_list.common.overflow");

        getTopBarInfo();

        // Both buttons are assigned only inside their null checks, so when a config entry is
        // absent the button keeps its previous value.
        JSONObject rmine = Pdu.dp.getJsonObject("u.course_list.topbar.right.mycourse");
        if(null != rmine) {
            mine = new Button();
            mine.text = "";
            mine.cmd = Pdu.dp.getJsonData(rmine, "cmd");
        }

        JSONObject rcard = Pdu.dp.getJsonObject("u.course_list.topbar.right.identity");
        if(null != rcard) {
            identity = new Button();
            identity.text = "";
            identity.cmd = Pdu.dp.getJsonData(rcard, "cmd");
        }

        refreshSubjectDate();
        order = JSON.parseObject(Pdu.dp.get("u.course_list.main.order"), Order.class);

        courses = new ArrayList<>();
        // "p.product" is a JSON object whose values are product JSON strings; parsing into a
        // LinkedHashMap keeps their source order, which becomes the starting order for filtering.
        String result = Pdu.dp.get("p.product");
        // An empty string or "{}" leaves courses as an empty list rather than null.
        if(!TextUtils.isEmpty(result)&&!TextUtils.equals("{}",result)){
            LinkedHashMap<String, String> productHashMap = JSON.parseObject(result, new TypeReference<LinkedHashMap<String, String>>(){});
            Set<Map.Entry<String, String>> entrys = productHashMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                ProductBean productBean = JSON.parseObject(entry.getValue(), ProductBean.class);
                if(productBean.isTypeTrue("course")||productBean.isTypeTrue("course_package"))
                    if (productBean.canShowInSubjectGroup()){
                        courses.add(productBean);
                    }

            }
        }
        instance = this;
    }

    /**
     * 获取顶部信息
     */
    void getTopBarInfo() {
        cmd = Pdu.dp.get("u.home.topbar.label.cmd");
        //标题
        String key = Pdu.dp.get("p.user.profile.subjectgroup");
        // Walks every group's child list; when several children share the profile's key the last
        // one wins, and with no match title keeps its previous value.
        JSONArray array = Pdu.dp.getJsonArray("p.subjectgroup");
        for (int a = 0; a < array.size(); a++) {
            JSONArray array1 = array.getJSONObject(a).getJSONArray("child");
            for (int b = 0; b < array1.size(); b++) {
                if (TextUtils.equals(key, array1.getJSONObject(b).getString("key"))) {
                    title = array1.getJSONObject(b).getString("name");
                }
            }
        }
    }

    /**
     * Builds the filter tags: "全部" first and pre-checked, then "免费课程" with id "0" only when some
     * course for this subject has store id "0", then each course group from "p.course_groups" that
     * has at least one matching course, in source order.
     */
    public ArrayList<ProductTypeBean> getTags(String subgroup_key) {
        ArrayList<ProductTypeBean> courseTypes = new ArrayList<>();
        ProductTypeBean productTypeBean = new ProductTypeBean();
        productTypeBean.id = "";
        productTypeBean.name = "全部";
        productTypeBean.checked = true;
        courseTypes.add(productTypeBean);
        if (hasIdCourse(subgroup_key, "0")) {
            productTypeBean = new ProductTypeBean();
            productTypeBean.id = "0";
            productTypeBean.name = "免费课程";
            courseTypes.add(productTypeBean);
        }
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.course_groups");
        if (null != jsonArray && jsonArray.size() > 0) {
            String jsonCoures = jsonArray.toJSONString();
            //课程组
            List<ProductTypeBean> courseGroups = JsonUtil.toJSONArray(jsonCoures, ProductTypeBean.class);
            for (int a = 0; a < courseGroups.size(); a++) {
                if (hasIdCourse(subgroup_key, courseGroups.get(a).id))
                    courseTypes.add(courseGroups.get(a));
            }

        }
        return courseTypes;
    }

    /**
     * Returns true at the first loaded course that has the store id and for which either the
     * subject key is empty, meaning any subject, or the course's subject_key contains it; false
     * when courses is null or empty.
     */
    public boolean hasIdCourse(String subgroup_key,String storeKey){
        if (courses!=null && courses.size()>0){
            for (ProductBean productBean:courses) {
                if (TextUtils.isEmpty(subgroup_key)&&productBean.equalStoreId(storeKey)){
                    return true;
                }
                // A course without subject keys matches no subject.
                if (productBean.subject_key != null && productBean.subject_key.contains(subgroup_key)&&productBean.equalStoreId(storeKey)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same match rule as hasIdCourse, but collects every match instead of stopping at the
     * first.
     */
    public List<ProductBean> getFilterCourseList(String subgroup_key,Order.Content content,String storeKey){
        List<ProductBean> productBeans = new ArrayList<>();
        if (courses!=null && courses.size()>0){
            for (ProductBean productBean:courses){
                if (TextUtils.isEmpty(subgroup_key)&&productBean.equalStoreId(storeKey)){
                    productBeans.add(productBean);
                    continue;
                }
                if (productBean.subject_key != null && productBean.subject_key.contains(subgroup_key)&&productBean.equalStoreId(storeKey)){
                    productBeans.add(productBean);
                }
            }
            //稳定sort + 自定义排序
            Collections.sort(productBeans, (o1, o2) -> Integer.compare(o2.hashCode(), o1.hashCode()));
            // Collections.sort is stable, so courses with equal indexid keep the hash code order
            // from the previous sort; e.g. indexid 5, 5, 3 with hash codes 10, 20, 7 ends as the
            // hash 20 item, the hash 10 item, then the indexid 3 item.
            Collections.sort(productBeans, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));

            // Without a chosen option the indexid order is returned as is.
            if (content == null){
                return productBeans;
            }
            String key = content.key;
            switch (key){
                //上新
                case "addtime":
                    Collections.sort(productBeans, (o1, o2) -> Integer.compare(o2.addtime, o1.addtime));
                    break;
                //人气
                case "view_number":
                    // view_number is a string and must hold an integer, otherwise parseInt throws
                    // NumberFormatException.
                    Collections.sort(productBeans, (o1, o2) -> Integer.compare(Integer.parseInt(o2.view_number), Integer.parseInt(o1.view_number)));
                    break;
                //只保留免费课程
                case "usability":
                    // After a removal the next item slides into index i, so i is stepped back to
                    // check it; e.g. with free, paid, paid the loop removes at index 1 twice and
                    // keeps one course.
                    for (int i = 0; i < productBeans.size(); i++) {
                        if (!productBeans.get(i).isFree()) {
                            productBeans.remove(i);
                            i--;
                        }
                    }
                    break;
                //推荐
                case "recommend":
                    Collections.sort(productBeans, (o1, o2) -> Integer.compare(o2.recommend, o1.recommend));
                    break;
                //综合
                case "indexid":
                    Collections.sort(productBeans, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));
                    break;
                // Unknown keys fall back to the same indexid order as "indexid".
                default:
                    Collections.sort(productBeans, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));
                    break;
            }
        }
        return productBeans;
    }

    /**
     * Parsed by fastjson from the order config, so label and content come straight from that JSON.
     */
    public static class Order {
        public String label;
        public List<Content> content;

        public static class Content {
            public String key;
            public String name;
        }
    }


    /**
     * refreshPosition must run after the list is rebuilt, because it looks up the stored key by
     * index in subjectList.
     */
    public void refreshSubjectDate() {
        subjectList.clear();
        String sg = Pdu.dp.get("p.user.profile.subjectgroup");
        ArrayList<String> keys = SubjectHelper.getSubjectBySg(sg);
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(keys));
        refreshPosition();
    }

    /**
     * Scans the whole list, so if the stored key appears twice the last index wins.
     */
    public void refreshPosition(){
        position=0;
        String keyNow = SubjectHelper.getUserChoosedKey();
        if(TextUtils.isEmpty(keyNow)) return;
        for(int i=0;i<subjectList.size();i++)
            if(keyNow.equals(subjectList.get(i).key))
                position = i;
    }

    /**
     * position is taken as given, but the key is saved only when p is within subjectList; e.g.
     * with 3 subjects, p = 3 updates position without saving anything.
     */
    public void savePosition(int p){
        position = p;
        if(subjectList.size() > p)
            SubjectHelper.saveUserChoosedKey(subjectList.get(p).key);
    }
}
