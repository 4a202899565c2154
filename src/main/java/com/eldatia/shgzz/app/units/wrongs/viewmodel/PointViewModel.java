/*
 * Picks the user's current subject in load() and parses its SubjectBean. Separately, refreshPoint
 * parses the point list stored for a key and prunes it in place, recursing into children, so only
 * points with wrong answers remain.
 */
package com.eldatia.shgzz.app.units.wrongs.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.PointItemBean;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.Iterator;
import java.util.List;

public class PointViewModel extends ApiStructure {

    public String subjectKey;
    public List<PointItemBean> points;
    public SubjectBean subject;


    @Override
    public void load() {
        subjectKey = Pdu.dp.get("p.user.profile.subject");
        // With no stored subject, this falls back to the first subject of the user's group. If
        // that list is empty, subjectKey stays empty.
        if (TextUtils.isEmpty(subjectKey)) {
            List<SubjectBean> withUserSubjectGroup = SubjectBean.getWithUserSubjectGroup();
            if (withUserSubjectGroup.size() > 0) {
                subjectKey = withUserSubjectGroup.get(0).key;
            }
        }
        subject = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + subjectKey), SubjectBean.class);
    }

    public void refreshPoint(String pointKey) {
        points = JsonUtil.toJSONArray(Pdu.dp.get("p.point." + pointKey), PointItemBean.class);
        buildPointData(points);
    }


    private void buildPointData(List<PointItemBean> points) {
        if (points != null && points.size() > 0) {
            Iterator<PointItemBean> iterator = points.iterator();
            while (iterator.hasNext()) {
                PointItemBean item = iterator.next();
                item.buildRecord(item);
                // buildRecord runs on each item before its wrong count is tested. Items with zero
                // are removed through the iterator, which is the only way to drop them inside this
                // loop without a ConcurrentModificationException.
                if (item.wrong==0){
                    iterator.remove();
                }
                // Children are still pruned when their parent was just removed, because the item
                // reference is still held.
                if (item.child != null && item.child.size() > 0) {
                    buildPointData(item.child);
                }
            }
        }
    }
}
