/*
 * Shows ProductBean items as rows of the item_course_line layout. Each LineViewHolder fills a tag
 * badge, name, summary, prompt, price and learner count, and resolves teacher ids through Pdu.dp
 * into a horizontal avatar list. SpaceItemDecoration separately sets gaps between the items.
 */
package com.eldatia.shgzz.app.units.question_set.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public QuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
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
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        Course.TeacherAvatarAdapter adapter;


        /**
         * Views are bound before the theme colours are applied, and the colours are set once per
         * holder rather than on every bind.
         */
        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            // The tag badge is hidden when the tag is empty.
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            tvLearnNumber.setText(data.view_number + "人学习");
            tvName.setText(data.name);

            // A new layout manager and avatar adapter are set on each bind, so a recycled row
            // never keeps the previous product's teachers.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(data.summary);
            tvModus.setText(data.prompt);
            // The price text is built by DataStructureHelper for this product, with a new
            // Course_list as its first argument.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data));

            // Each teacher id is looked up under "p.teacher." plus the id; ids without data are
            // skipped, so the list may be shorter or empty while still visible. A null list makes
            // the row INVISIBLE, which keeps its space in the layout.
            if (data.teachers != null) {
                List<TeacherBean> teachers = new ArrayList<>();
                for (int i = 0; i < data.teachers.size(); i++) {
                    JSONObject teacher = Pdu.dp.getJsonObject("p.teacher." + data.teachers.get(i));
                    if (teacher != null) {
                        teachers.add(JSON.parseObject(teacher.toJSONString(), TeacherBean.class));
                    }
                }
                adapter.addAll(teachers);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Example with space 20: item 0 gets left 20, right 10, top 20; item 1 gets left 10, right
         * 20, top 20. Only the last item keeps bottom 20; all others get bottom 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;

            // Halving the inner edge by parity makes the gap between neighbouring even and odd
            // items total space (10 plus 10 for space 20).
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }

            // This decides the bottom value and replaces the one set above.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

}
