/*
 * Binds ProductBean records to list rows and supplies a spacing decoration. Each LineViewHolder
 * inflates item_course_line and applies theme colours and fonts once. setData fills the name,
 * summary, prices, tags and up to three teacher avatars looked up in Pdu.dp. It then scans
 * case_list for "rob" and "mixed" sales to choose between a countdown, a seats-left count or the
 * plain learner count. When a countdown ends, the row asks the adapter to rebind it.
 */
package com.eldatia.shgzz.app.units.question_set_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.TeacherBean;
import com.eldatia.shgzz.app.units.course_list.Course_list;
import com.eldatia.shgzz.app.units.home.blocks.Course;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;
import com.eldatia.shgzz.app.widget.TimeRunTextView;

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


    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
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
            // Even positions take half the space on the right and odd positions take half on the
            // left, so with two columns the halves meet as one full gap. With space 20, position 0
            // gets left 20 and right 10; position 1 gets left 10 and right 20.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }
            //如果是最后一个的话，底部留出空间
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
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        @BindView(R.id.tv_teacher)
        TextView tvTeacher;
        @BindView(R.id.tv_market_price)
        TextView tv_market_price;
        @BindView(R.id.labelsTag)
        LabelsView labelsTag;
        @BindView(R.id.ll_rob)
        LinearLayout llRob;
        @BindView(R.id.ll_time)
        LinearLayout llTime;
        @BindView(R.id.ll_count)
        LinearLayout llCount;
        @BindView(R.id.tv_remain_start)
        TextView tv_remain_start;
        @BindView(R.id.tv_remain)
        TextView tv_remain;
        @BindView(R.id.tv_time_start)
        TextView tv_time_start;
        @BindView(R.id.timeRunTextView)
        TimeRunTextView timeRunTextView;


        /**
         * A new instance is created on every setData because addAll appends. Reusing one adapter
         * would let avatars from the item previously bound to this recycled holder pile up.
         */
        Course.TeacherAvatarAdapter adapter;


        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            tv_market_price.setTextColor(Theme.instance().color(R.color.common999));
            // The strike-through marks the market price as the crossed-out original.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


            tv_remain_start.setTextColor(Theme.instance().color(R.color.common999));
            tv_remain.setTextColor(Theme.instance().color(R.color.common999));
            tv_time_start.setTextColor(Theme.instance().color(R.color.common999));
            tvPrice.setTypeface(Theme.instance().numberFont());

        }

        @Override
        public void setData(ProductBean data) {
            // Course packages show the tvType button and indent the name by eight spaces; other
            // products hide the button and show the name unchanged.
            if (data.isTypeTrue("course_package")) {
                tvName.setText("        " + data.name);
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvName.setText(data.name);
                tvType.setVisibility(View.GONE);
            }

            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));

            tvDesc.setText(data.summary);
            // The price text comes from DataStructureHelper with a fresh Course_list unit; a
            // running mixed sale further down may append a suffix to it.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), data));

            String originalPriceStr = DataStructureHelper.getInstance(getContext()).buildOriginalPrice(
                    new Course_list(), data);

            // The crossed-out price appears only when one was built and the user does not already
            // own the product.
            if (!TextUtils.isEmpty(originalPriceStr) && !data.isOwn()) {
                tv_market_price.setVisibility(View.VISIBLE);
                tv_market_price.setText(originalPriceStr);
            } else {
                tv_market_price.setVisibility(View.GONE);
            }


            if (data.tags != null && data.tags.size() > 0) {
                labelsTag.setVisibility(View.VISIBLE);
                // Each tag is drawn in its own colour on a rounded background (radius 4) of that
                // colour at alpha 15. tag.color must be a string that Color.parseColor accepts, or
                // it throws.
                labelsTag.setLabels(data.tags, new LabelsView.LabelTextProvider<ProductBean.Tag>() {
                    @Override
                    public CharSequence getLabelText(TextView label, int position, ProductBean.Tag data) {
                        label.setTextColor(Color.parseColor(data.color));
                        label.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, Theme.instance().getAlphaColor(data.color, "15")));
                        return data.name;
                    }
                });
            } else {
                labelsTag.setVisibility(View.GONE);
            }

            if (data.teachers != null) {
                List<TeacherBean> teachers = new ArrayList<>();
                // Resolves at most the first three teacher ids through the Pdu.dp keys
                // p.teacher.<id> and skips ids with no entry. For ids [5, 8, 9, 12] with no entry
                // for 8, two teachers are added and tvTeacher is blanked, since a name shows only
                // when exactly one teacher resolves.
                for (int i = 0, max = Math.min(data.teachers.size(), 3); i < max; i++) {
                    JSONObject jsonObject = Pdu.dp.getJsonObject("p.teacher." + data.teachers.get(i));
                    if (jsonObject != null) {
                        teachers.add(JSON.parseObject(jsonObject.toJSONString(), TeacherBean.class));
                    }
                }

                adapter.addAll(teachers);

                if (teachers.size() == 1) {
                    tvTeacher.setText(teachers.get(0).name);
                } else {
                    tvTeacher.setText("");
                }
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the avatar strip's space in the row.
                recyclerTeacher.setVisibility(View.INVISIBLE);
                tvTeacher.setText("");
            }

            // The listener is replaced on each bind. When the countdown ends, notifyItemChanged
            // rebinds this row so that setData re-checks every case against the current time.
            timeRunTextView.setTimeViewListener(new TimeRunTextView.OnTimeViewListener() {
                @Override
                public void onTimeStart() {

                }

                @Override
                public void onTimeEnd() {

                    QuestionSetItemAdapter.this.notifyItemChanged(getDataPosition());
                }
            });


            // Every sale view is hidden first because holders are reused. isShow records whether
            // any case displayed something; if none did, the learner count is shown.
            boolean isShow = false;
            tvLearnNumber.setVisibility(View.GONE);
            llRob.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
            llCount.setVisibility(View.GONE);
            if (data.case_list != null && data.case_list.size() > 0) {
                // Cases are not exclusive, so later cases can overwrite the texts and countdown
                // set by earlier ones.
                for (ProductBean.Case aCase : data.case_list) {
                    if (TextUtils.equals(aCase.type, "rob")) {

                        // makeingTime() is compared in milliseconds, while start_time is compared
                        // in seconds. A rob sale whose start is not yet reached is skipped. One
                        // under way counts down the remaining milliseconds as hours, minutes and
                        // seconds.
                        if (aCase.makeingTime() > System.currentTimeMillis()) {
                            // sale has not started yet
                            if (System.currentTimeMillis() / 1000 <= aCase.start_time) {
                                continue;
                            }
                            long time = (aCase.makeingTime() - System.currentTimeMillis()) / 1000;
                            isShow = true;

                            llTime.setVisibility(View.VISIBLE);
                            llRob.setVisibility(View.VISIBLE);
                            tv_time_start.setText("剩");

                            timeRunTextView.countdown(aCase.makeingTime() - System.currentTimeMillis(), "hms", "");

                            // Seats left equal people minus buy_number; the count row appears only
                            // when that is positive.
                            int num = aCase.people - aCase.buy_number;

                            if (num > 0) {
                                llCount.setVisibility(View.VISIBLE);
                                tv_remain_start.setText("还有");
                                tv_remain.setText("" + num);
                            }
                        } else {

                            // Once the sale time has passed, more than 10 seats left shows the
                            // limit and sold counts as text, and 1 to 10 shows the remainder in
                            // the count row. For people 100 and buy_number 95, remain is 5.
                            int remain = aCase.people - aCase.buy_number;

                            if (remain > 10) {
                                isShow = true;
                                tvLearnNumber.setVisibility(View.VISIBLE);
                                tvLearnNumber.setText("限售" + aCase.people + "人  已售" + aCase.buy_number + "人");
                            } else if (remain > 0) {
                                isShow = true;
                                llRob.setVisibility(View.VISIBLE);
                                llCount.setVisibility(View.VISIBLE);
                                tv_remain_start.setText("限售" + aCase.people + "人  剩余");
                                tv_remain.setText("" + remain);
                            }

                        }


                    } else if (TextUtils.equals(aCase.type, "mixed")) {
                        // A mixed sale shows only while makeingTime() is still ahead, with no
                        // start check. It appends a suffix to the price and starts the same
                        // countdown.
                        if (aCase.makeingTime() > System.currentTimeMillis()) {
                            isShow = true;

                            tvPrice.setText(DataStructureHelper.getInstance(getContext())
                                    .buildPrice(new Course_list(), data) + "拼团");
                            llTime.setVisibility(View.VISIBLE);
                            llRob.setVisibility(View.VISIBLE);
                            tv_time_start.setText("拼团剩");


                            timeRunTextView.countdown(aCase.makeingTime() - System.currentTimeMillis(), "hms", "");

                        }
                    }
                }
            }
            // This is the fallback when no case produced a display: it shows the view_number
            // learner count.
            if (!isShow) {
                tvLearnNumber.setVisibility(View.VISIBLE);
                tvLearnNumber.setText("已有" + data.view_number + "人学习");
            }
        }


    }
}
