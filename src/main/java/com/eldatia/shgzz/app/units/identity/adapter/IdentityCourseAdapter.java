/*
 * Shows product beans in a RecyclerView, one course per row. OnCreateViewHolder returns a
 * LineViewHolder for every view type. LineViewHolder fills the type, name, summary and prompt
 * text, then builds a horizontal row of teacher avatars by looking each teacher key up in Pdu.dp.
 * GridViewHolder describes a card with cover, learner count and price, and SpaceItemDecoration
 * spaces items for a two-column arrangement.
 */
package com.eldatia.shgzz.app.units.identity.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.TeacherBean;
import com.eldatia.shgzz.app.units.course_list.Course_list;
import com.eldatia.shgzz.app.units.home.blocks.Course;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class IdentityCourseAdapter extends RecyclerArrayAdapter<ProductBean> {

    public IdentityCourseAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, so every row inflates item_course_identity.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    /**
     * Theme colors are applied once in the constructor, while setData only changes content, so
     * recycled holders keep their colors.
     */
    class GridViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.parent)
        LinearLayout parent;

        @Override
        public void setData(ProductBean bean) {

            ImageLoad.loadRound(getContext(),ivCover,bean.img);

            // The tag badge is hidden when the tag is empty or null, but its text is still set.
            tvType.setVisibility(TextUtils.isEmpty(bean.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(bean.tag);

            // view_number is concatenated as is, so 120 becomes 120人学习.
            tvLearnNumber.setText(bean.view_number + "人学习");
            tvName.setText(bean.name);
            // The price text is built by DataStructureHelper from a fresh Course_list instance and
            // the bean.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), bean));
        }

        public GridViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_grid);
            ButterKnife.bind(this, itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }
    }

    /**
     * 分割item list之间的间隔
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels around each item; it is halved on the inner side between the two columns.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            // Even layout positions get half the space on the right and odd ones half on the left,
            // so neighbours add up to one full space: with space 20 the gap between columns is 10
            // + 10.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }

            // Only the last item keeps a bottom gap; all others get 0 and rely on the next item's
            // top space. The adapter is read without a null check, so the decoration assumes one
            // is attached.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }


    class LineViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_free_tips)
        TextView tvFreeTips;
        /**
         * Recreated in every setData call, so a recycled row never keeps the previous bean's
         * teachers.
         */
        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_identity);
            ButterKnife.bind(this, itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.common999));
            tvFreeTips.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(ProductBean bean) {

            tvType.setVisibility(View.VISIBLE);
            tvType.setText(bean.getTypeName());
            tvName.setText(bean.name);
            // A new layout manager and avatar adapter are set on each bind, replacing those from
            // earlier binds.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            adapter = new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(bean.summary);
            tvModus.setText(bean.prompt);

            // Teacher keys with no p.teacher entry are skipped, and a non-null but empty list
            // still shows an empty avatar row.
            if (bean.teachers != null) {
                List<TeacherBean> teacherBeanList = new ArrayList<>();
                for (int i = 0; i < bean.teachers.size(); i++) {
                    JSONObject jsonObject = Pdu.dp.getJsonObject("p.teacher." + bean.teachers.get(i));
                    if (jsonObject != null) {
                        TeacherBean teacherBean = JSON.parseObject(jsonObject.toJSONString(), TeacherBean.class);
                        teacherBeanList.add(teacherBean);
                    }
                }
                adapter.addAll(teacherBeanList);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's space when a course has no teachers.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }
}
