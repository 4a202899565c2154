/*
 * Lists a course's teachers, where each item is a teacher id string. Each row fetches that
 * teacher's JSON from Pdu.dp, turns it into a TeacherBean and fills in the name, title, summary
 * and round head image.
 */
package com.eldatia.shgzz.app.units.course.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.TeacherBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class CourseTeacherAdapter extends RecyclerArrayAdapter<String> {

    public CourseTeacherAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {
        @BindView(R.id.img_head)
        ImageView imgHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_teacher);
            ButterKnife.bind(this, itemView);
            // Text colours are taken from the theme once, when the holder is created, and stay
            // with the holder for every row it is reused for.
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvPosition.setTextColor(Theme.instance().color(R.color.common999));
            tvDesc.setTextColor(Theme.instance().color(R.color.common666));

        }

        @Override
        public void setData(String sid) {
            // The data key is the id added to a fixed prefix, so id "12" reads "p.teacher.12".
            JSONObject jsonObject = Pdu.dp.getJsonObject("p.teacher." + sid);
            // If no data exists for the id, nothing is set, so a recycled holder keeps the
            // previous teacher's text and image.
            if (jsonObject != null) {
                TeacherBean bean = JSON.parseObject(jsonObject.toJSONString(), TeacherBean.class);
                tvName.setText(bean.name);
                tvPosition.setText(bean.title);
                tvDesc.setText(bean.summary);
                ImageLoad.loadCircle(getContext(), imgHead, bean.img);
            }
        }
    }
}
