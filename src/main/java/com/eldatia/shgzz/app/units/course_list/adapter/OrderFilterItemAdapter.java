/*
 * Lists CourseListViewModel.Order.Content entries as one text line per entry, showing its name.
 * Every row uses the same holder and layout, whatever the viewType.
 */
package com.eldatia.shgzz.app.units.course_list.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.course_list.viewmodel.CourseListViewModel;

public class OrderFilterItemAdapter extends RecyclerArrayAdapter<CourseListViewModel.Order.Content> {

    public OrderFilterItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<CourseListViewModel.Order.Content> {

        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(ViewGroup parent) {
            // item_text_line must contain tv_title, which ButterKnife.bind fills right after
            // inflation; setData relies on that field.
            super(parent, R.layout.item_text_line);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(CourseListViewModel.Order.Content data) {
            tvTitle.setText(data.name);
        }
    }
}
