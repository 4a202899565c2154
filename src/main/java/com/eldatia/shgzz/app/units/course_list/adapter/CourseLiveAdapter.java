/*
 * Shows live courses as cards whose width depends on how many items the adapter holds. Each card
 * has a circular image, a bracketed tag, a status color and a start time.
 */
package com.eldatia.shgzz.app.units.course_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.LiveCourseBean;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.ScreenUtils;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;

public class CourseLiveAdapter extends RecyclerArrayAdapter<LiveCourseBean> {

    public CourseLiveAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<LiveCourseBean> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        public ViewHolder(ViewGroup parent){
            super(parent, R.layout.item_course_live);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(LiveCourseBean data) {
            // The width is written into the existing layout params. With more than one item, a
            // card takes 80% of the screen minus 16dp; a single card takes the screen minus 26dp.
            // Example: on a 1080 px screen where 16dp is 48 px, 864 − 48 = 816 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llContent.getLayoutParams();
            int width = ScreenUtils.getScreenWidth();
            if(getAllData().size() > 1){
                params.width = (int) (width * 0.8) - DisplayUtil.dip2px(getContext(), 16);
            }else {
                params.width = width - DisplayUtil.dip2px(getContext(), 26);
            }
            // The card background is a rounded shape with corner 8 and a fixed light color,
            // rebuilt on every bind.
            llContent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(),8, Color.parseColor("#fefaf6")));
            ImageLoad.loadCircle(getContext(), img, data.img);
            tvTitle.setText(data.name);
            tvStatus.setText("["+data.tag+"]");
            // live_status 1 picks the first color; any other value picks the second.
            tvStatus.setTextColor(Color.parseColor(data.live_status == 1 ? "#FF6A4D" : "#E5B66E"));
            tvTime.setText(data.start_time);
        }
    }
}
