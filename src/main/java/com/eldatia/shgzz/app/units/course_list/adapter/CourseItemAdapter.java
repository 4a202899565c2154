/*
 * Supplies course product cards to an easyrecyclerview list, in one of two layouts picked by the
 * type string given at construction. A grid holder shows cover, tag badge, name, price and view
 * count. A line holder also shows summary, up to three teacher avatars, colored tags, a
 * struck-through original price, and a promotion area with a live countdown driven by the
 * product's case_list. Both holders get prices from DataStructureHelper, and an ItemDecoration
 * spaces two-column grids. Holders get their views through ButterKnife and are reused, so setData
 * resets every view it may have changed.
 */
package com.eldatia.shgzz.app.units.course_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.App;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.TeacherBean;
import com.eldatia.shgzz.app.units.course_list.Course_list;
import com.eldatia.shgzz.app.units.home.blocks.Course;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;
import com.eldatia.shgzz.app.widget.TimeRunTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Each adapter instance uses one holder kind for all rows, since OnCreateViewHolder ignores
 * viewType.
 */
public class CourseItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    /**
     * Layout switch fixed at construction: "img" selects the grid card, and any other value, null
     * included, selects the line row.
     */
    private String type;

    public CourseItemAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // TextUtils.equals handles null, so a null type falls through to LineViewHolder.
        if (TextUtils.equals(type, "img"))
            return new GridViewHolder(parent);
        return new LineViewHolder(parent);
    }

    /**
     * Pads items for a two-column grid. The column is the layout position modulo 2: even positions
     * narrow their right gap, odd positions their left, and only the last item keeps a bottom gap.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
            // Top becomes space plus 8dp in pixels, replacing the value set on the line above.
            // App.Companion.getContext() must be non-null here, or requireNonNull throws.
            outRect.top = space + DisplayUtil.dip2px(Objects.requireNonNull(App.Companion.getContext()), 8);
            // Example with space 20: position 0 gets left 20, right 10; position 3 gets left 10,
            // right 20. Both get a top of 20 plus the 8dp pixel value.
            int column = parent.getChildLayoutPosition(view) % 2;
            if ((column) == 0) {
                outRect.right = space/2;
            } else {
                outRect.left = space/2;
            }
            // Needs an attached adapter; getItemCount() - 1 marks the final item, which alone
            // keeps bottom = space.
            if ((parent.getChildLayoutPosition(view)) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    /**
     * Binds one ProductBean to item_course_line, including teacher avatars, tags, and rob or mixed
     * promotion countdowns.
     */
    class LineViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.ll_rob)
        LinearLayout llRob;
        @BindView(R.id.ll_time)
        LinearLayout llTime;
        @BindView(R.id.ll_count)
        LinearLayout llCount;
        @BindView(R.id.tv_time_start)
        TextView tv_time_start;
        @BindView(R.id.tv_remain_start)
        TextView tv_remain_start;
        @BindView(R.id.tv_remain)
        TextView tv_remain;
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
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        @BindView(R.id.tv_teacher)
        TextView tvTeacher;
        @BindView(R.id.tv_market_price)
        TextView tv_market_price;
        @BindView(R.id.labels_tag)
        LabelsView labelsTag;
        @BindView(R.id.time)
        TimeRunTextView timeRunTextView;

        /**
         * Replaced on each setData, so teacher avatars from a previously bound product do not
         * accumulate.
         */
        Course.TeacherAvatarAdapter adapter;

        /**
         * Colors, strike-through and number font are the same for every product, so they are
         * applied once here. setData only changes content and visibility.
         */
        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            tv_market_price.setTextColor(Theme.instance().color(R.color.common999));
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //横向中间添加线
            tv_remain_start.setTextColor(Theme.instance().color(R.color.common999));
            tv_remain.setTextColor(Theme.instance().color(R.color.common999));
            tv_time_start.setTextColor(Theme.instance().color(R.color.common999));
            tvPrice.setTypeface(Theme.instance().numberFont());
        }

        @Override
        public void setData(ProductBean data) {
            // Course packages show the tvType badge and get their name padded with leading spaces.
            // Other products hide the badge and use the plain name.
            if (data.isTypeTrue("course_package")) {
                tvName.setText("          " + data.name);
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvName.setText(data.name);
                tvType.setVisibility(View.GONE);
            }
            // A fresh layout manager and adapter are created on every bind; addAll further down
            // fills only this new adapter.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));
            tvDesc.setText(data.summary);
            // A new Course_list is passed to the price helper on each bind, for both the sale
            // price and the original price.
            String price = DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data);
            tvPrice.setText(price);
            String orginalprice = DataStructureHelper.getInstance(getContext()).buildOriginalPrice(new Course_list(), data);
            // The struck-through original price shows only when the helper returns text and the
            // product is not already owned.
            if (!TextUtils.isEmpty(orginalprice) && !data.isOwn()) {
                tv_market_price.setVisibility(View.VISIBLE);
                tv_market_price.setText(orginalprice);
            } else {
                tv_market_price.setVisibility(View.GONE);
            }
            if (data.tags != null && data.tags.size() > 0) {
                labelsTag.setVisibility(View.VISIBLE);
                // Label text and color come from each tag. Color.parseColor throws
                // IllegalArgumentException on a malformed color string. The background uses the
                // same color passed through getAlphaColor with "15".
                labelsTag.setLabels(data.tags, (label, position, data1) -> {
                    label.setTextColor(Color.parseColor(data1.color));
                    label.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, Theme.instance().getAlphaColor(data1.color, "15")));
                    return data1.name;
                });
            } else {
                labelsTag.setVisibility(View.GONE);
            }

            if (data.teachers != null) {
                List<TeacherBean> teacherBeanList = new ArrayList<>();
                // At most three teacher ids are looked up in Pdu.dp, by key "p.teacher." plus the
                // id. Ids with no stored object are skipped, so the list can hold fewer than
                // three.
                for (int i = 0, count = Math.min(data.teachers.size(), 3); i < count; ++i) {
                    JSONObject teacher = Pdu.dp.getJsonObject("p.teacher." + data.teachers.get(i));
                    if (teacher != null) teacherBeanList.add(JSON.parseObject(teacher.toJSONString(), TeacherBean.class));
                }
                adapter.addAll(teacherBeanList);
                // The teacher name is shown only when exactly one teacher resolved; with two or
                // three, only avatars appear.
                if (teacherBeanList.size() == 1) tvTeacher.setText(teacherBeanList.get(0).name);
                else tvTeacher.setText("");
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the avatar row's space when teachers is null.
                recyclerTeacher.setVisibility(View.INVISIBLE);
                tvTeacher.setText("");
            }
            // When the countdown finishes, the row is rebound. setData then re-evaluates case_list
            // against the new current time, so the expired countdown is dropped.
            timeRunTextView.setTimeViewListener(new TimeRunTextView.OnTimeViewListener() {
                @Override
                public void onTimeStart() {
                }

                @Override
                public void onTimeEnd() {
                    notifyItemChanged(getDataPosition());
                }
            });

            // Holders are recycled, so all promotion views start hidden. Otherwise a row could
            // keep the countdown or counts of the product bound before it.
            tvLearnNumber.setVisibility(View.GONE);
            llRob.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
            llCount.setVisibility(View.GONE);

            // Set when any case produced visible promotion output; if none did, the view-count
            // line is shown instead.
            boolean showView_number = false;
            if (data.case_list != null && data.case_list.size() > 0) {
                for (ProductBean.Case c : data.case_list) {
                    if (TextUtils.equals(c.type, "rob")){
                        // makeingTime() is compared with currentTimeMillis, so it is in
                        // milliseconds, whereas start_time below is compared with seconds.
                        if (c.makeingTime() > System.currentTimeMillis()) {
                            if (System.currentTimeMillis() / 1000 <= c.start_time) {
                                continue;  //该抢购未开启
                            }
                            showView_number = true;
                            long mss = (c.makeingTime() - System.currentTimeMillis()) / 1000;
                            llTime.setVisibility(View.VISIBLE);
                            llRob.setVisibility(View.VISIBLE);
                            tv_time_start.setText("剩");
                            // The countdown length is the milliseconds left until makeingTime(),
                            // shown in the "hms" format.
                            timeRunTextView.countdown(c.makeingTime() - System.currentTimeMillis(), "hms", "");
                            // Remaining stock is people minus buy_number; the count box appears
                            // only when it is positive. Example: people 30 and buy_number 28 shows
                            // 2.
                            int remain = c.people - c.buy_number;
                            if (remain > 0) {
                                llCount.setVisibility(View.VISIBLE);
                                tv_remain_start.setText("还有");
                                tv_remain.setText(remain + "");
                            }
                        } else {
                            // Handles a rob case whose time is now or past. A remain above 10
                            // shows a limit-and-sold line, 1 to 10 shows the remain box, and 0 or
                            // less shows nothing. Example: people 50, buy_number 35 gives 15, the
                            // text line; buy_number 45 gives 5, the box.
                            int remain = c.people - c.buy_number;
                            if (remain > 10) {
                                showView_number = true;
                                tvLearnNumber.setVisibility(View.VISIBLE);
                                tvLearnNumber.setText("限售" + c.people + "人  已售" + c.buy_number + "人");
                            } else if (remain > 0) {
                                showView_number = true;
                                llRob.setVisibility(View.VISIBLE);
                                llCount.setVisibility(View.VISIBLE);
                                tv_remain_start.setText("限售" + c.people + "人  剩余");
                                tv_remain.setText(remain + "");
                            } else {
                                continue;
                            }
                        }
                    }else {
                        // A mixed case counts only while its time is still in the future. It
                        // appends a suffix to the price and starts its own countdown, overwriting
                        // any rob countdown set earlier in the loop.
                        if(TextUtils.equals(c.type, "mixed") && c.makeingTime() > System.currentTimeMillis() ){
                            String price1 =  DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data);
                            showView_number = true;
                            tvPrice.setText(price1+"拼团");
                            llTime.setVisibility(View.VISIBLE);
                            llRob.setVisibility(View.VISIBLE);
                            tv_time_start.setText("拼团剩");
                            timeRunTextView.countdown(c.makeingTime() - System.currentTimeMillis(), "hms", "");
                        }
                    }
                }
                // Reached true when case_list is non-empty but every case was skipped, hid
                // nothing, or was of another type.
                if (!showView_number) {
                    tvLearnNumber.setVisibility(View.VISIBLE);
                    tvLearnNumber.setText("已有" + data.view_number + "人学习");
                }
            } else {
                tvLearnNumber.setVisibility(View.VISIBLE);
                tvLearnNumber.setText("已有" + data.view_number + "人学习");
            }
        }
    }

    /**
     * Binds one ProductBean to item_course_grid: rounded cover, optional tag badge, name, view
     * count and price.
     */
    class GridViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        @BindView(R.id.ll_parent)
        LinearLayout parent;
        @BindView(R.id.tv_type)
        SuperButton tvType;

        public GridViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_grid);
            ButterKnife.bind(this, itemView);
            // The badge fill uses the theme's primary color; it does not depend on the product, so
            // it is set once.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // An empty or null tag hides the badge; the text is still set either way.
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            tvLearnNumber.setText(data.view_number + "人学习");
            tvName.setText(data.name);
            String price = DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data);
            tvPrice.setText(price);
        }
    }
}
