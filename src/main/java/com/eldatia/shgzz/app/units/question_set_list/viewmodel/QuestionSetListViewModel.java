/*
 * Builds the data behind a subject-tabbed list of question-set products. load reads the title, the
 * overflow text and the sort order, and takes every product from Pdu.dp, keeping only the
 * question_set products allowed in subject groups; it then publishes itself through getInstance.
 * The subject list and selected position come from the user's subject group and saved choice, and
 * savePosition writes a new choice back. getTags and getFilterList both work over the loaded
 * courses for one subject key using the same store-id match, so before load they return only the
 * "全部" tag and an empty list.
 */
package com.eldatia.shgzz.app.units.question_set_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.ProductTypeBean;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;
import com.eldatia.shgzz.app.units.course_list.viewmodel.CourseListViewModel;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionSetListViewModel extends ApiStructure {

    /**
     * Set only at the end of load, so getInstance returns null before the first load finishes and
     * the most recently loaded instance afterwards.
     */
    private static QuestionSetListViewModel instance;

    public static QuestionSetListViewModel getInstance() {
        return instance;
    }

    public String title;
    public List<SubjectBean> subjectList = new ArrayList<>();
    /**
     * Index into subjectList of the selected subject; stays 0 when no saved key matches.
     */
    public int position = 0;
    public String overflow;

    public CourseListViewModel.Order order;

    public List<ProductBean> courses;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.question_set_list.topbar.label.text");
        this.overflow = Pdu.dp.get("u.question_set_list.common.overflow");
        // Runs before courses are rebuilt, since it depends only on the subject group and the
        // saved key, not on products.
        refreshSubjectDate();

        order = JSON.parseObject(Pdu.dp.get("u.question_set_list.main.order"), CourseListViewModel.Order.class);

        //课程列表
        courses = new ArrayList<>();
        String productRaw = Pdu.dp.get("p.product");
        // An empty or "{}" product map leaves courses as an empty list rather than null.
        if (!TextUtils.isEmpty(productRaw) && !TextUtils.equals("{}", productRaw)) {
            // p.product is a JSON object whose values are themselves JSON strings of products; the
            // LinkedHashMap keeps the object's key order, which is the order of courses before any
            // sort.
            LinkedHashMap<String, String> pRaw = JSON.parseObject(productRaw, new TypeReference<LinkedHashMap<String, String>>() {
            });

            for (Map.Entry<String, String> entry : pRaw.entrySet()) {
                ProductBean pb = JSON.parseObject(entry.getValue(), ProductBean.class);

                if (pb.isTypeTrue("question_set") && pb.canShowInSubjectGroup()) {
                    courses.add(pb);
                }
            }
        }

        instance = this;
    }

    /**
     * Returns the filter tabs for one subject: "全部" with empty id comes first and checked, then
     * "免费课程" with id "0", then each course group from p.course_groups. Each tag after the first is
     * added only if hasIdCourse finds a matching course.
     */
    public ArrayList<ProductTypeBean> getTags(String subject_key) {

        ArrayList<ProductTypeBean> tags = new ArrayList<>();

        ProductTypeBean all = new ProductTypeBean();
        all.id = "";
        all.name = "全部";
        all.checked = true;
        tags.add(all);

        //添加免费课程标签
        if (hasIdCourse(subject_key, "0")) {
            ProductTypeBean free = new ProductTypeBean();
            free.id = "0";
            free.name = "免费课程";
            tags.add(free);
        }

        //添加课程分组标签
        JSONArray cgJson = Pdu.dp.getJsonArray("p.course_groups");
        if (cgJson != null && cgJson.size() > 0) {
            List<ProductTypeBean> cgs = JsonUtil.toJSONArray(cgJson.toJSONString(), ProductTypeBean.class);

            for (int i = 0; i < cgs.size(); i++) {
                if (hasIdCourse(subject_key, cgs.get(i).id)) {
                    tags.add(cgs.get(i));
                }
            }
        }

        return tags;
    }

    /**
     * True when any course has store id id and either subject_key is empty or the course's
     * subject_key list contains it; for example subject "math" with id "0" matches a course with
     * subjects [math, art] and store id "0".
     */
    public boolean hasIdCourse(String subject_key, String id) {
        if (courses != null && courses.size() > 0) {
            for (ProductBean courseBean : courses) {
                if (TextUtils.isEmpty(subject_key)&& courseBean.equalStoreId(id)) {
                    return true;
                } else {
                    if (courseBean.subject_key != null && courseBean.subject_key.contains(subject_key) && courseBean.equalStoreId(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps courses that match id and the subject, then orders them. With an empty subject a
     * matching store id is enough; otherwise a course with subject keys must list subject_key.
     */
    public List<ProductBean> getFilterList(String subject_key, CourseListViewModel.Order.Content sort, String id) {
        List<ProductBean> filterList = new ArrayList<>();
        if (courses != null && courses.size() > 0) {

            //按学段/学科筛选
            for (ProductBean courseBean : courses) {
                if (TextUtils.isEmpty(subject_key)&& courseBean.equalStoreId(id)) {
                    filterList.add(courseBean);
                } else {
                    // Reads as (has subject keys) || (store id differs), so the else branch gets
                    // only a course with no subject keys whose store id matches, and it is shown
                    // under every subject.
                    if (courseBean.subject_key != null && courseBean.subject_key.size() > 0 || !courseBean.equalStoreId(id)) {
                        if (courseBean.subject_key != null && courseBean.subject_key.contains(subject_key) && courseBean.equalStoreId(id)) {
                            filterList.add(courseBean);
                        }
                    } else {
                        filterList.add(courseBean);
                    }

                }
            }

            // Collections.sort is stable, so the second sort by indexid, descending, leaves
            // courses with equal indexid in descending hashCode order.
            Collections.sort(filterList, (o1, o2) -> Integer.valueOf(o2.hashCode()).compareTo(o1.hashCode()));
            Collections.sort(filterList, (o1, o2) -> Integer.valueOf(o2.indexid).compareTo(o1.indexid));

            // With no sort chosen, the indexid order above is the result.
            if(sort == null){
                return filterList;
            }

            //按排序筛选
            switch (sort.key) {
                case "indexid":
                    Collections.sort(filterList, (o1, o2) -> Integer.valueOf(o2.indexid).compareTo(o1.indexid));
                    break;
                case "addtime":
                    Collections.sort(filterList, (o1, o2) -> Integer.valueOf(o2.addtime).compareTo(o1.addtime));
                    break;
                case "recommend":
                    Collections.sort(filterList, (o1, o2) -> Integer.valueOf(o2.recommend).compareTo(o1.recommend));
                    break;
                case "view_number":
                    Collections.sort(filterList, (o1, o2) -> Integer.valueOf(o2.view_number).compareTo(Integer.valueOf(o1.view_number)));
                    break;
                // Keeps only free courses, in the indexid order from above; i-- re-checks the slot
                // the next element shifts into, e.g. in [free, paid, paid] removing index 1 moves
                // the second paid to index 1, which is tested next.
                case "usability":
                    for (int i = 0; i < filterList.size(); i++) {
                        if (!filterList.get(i).isFree()) {
                            filterList.remove(i--);
                        }
                    }
                    break;
                default:
                    Collections.sort(filterList, (o1, o2) -> Integer.valueOf(o2.indexid).compareTo(o1.indexid));
                    break;
            }
        }
        return filterList;
    }

    /**
     * Rebuilds subjectList from the subject group in the user profile, then re-derives position
     * against the new list.
     */
    public void refreshSubjectDate() {
        subjectList.clear();
        String sg = Pdu.dp.get("p.user.profile.subjectgroup");
        ArrayList<String> keys = SubjectHelper.getSubjectBySg(sg);
        this.subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(keys));

        refreshPosition();
    }

    public void refreshPosition() {
        this.position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // There is no break, so with duplicate keys the last match wins.
        for (int i = 0; i < subjectList.size(); i++) {
            if (key.equals(subjectList.get(i).key)) {
                this.position = i;
            }
        }
    }

    /**
     * position is updated even when out of range, but the choice is saved only when it indexes an
     * entry in subjectList.
     */
    public void savePosition(int savePosition) {
        this.position = savePosition;
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(this.subjectList.get(position).key);
        }
    }

}
