/*
 * Lists tasks with two row kinds chosen by getViewType. A task whose type is null becomes an empty
 * spacer row from item_task_space, and every other task becomes a full row whose state label is
 * picked from its type when bound.
 */
package com.eldatia.shgzz.app.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.task.model.TaskBean;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Task rows: title, dates and a state label (check in / apply / view); a task without type is the
 * blank row between the doing and the waiting group.
 */
public class TaskItemAdapter extends RecyclerArrayAdapter<TaskBean> {

    public TaskItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // View type 1 is the spacer and 0 the task row; OnCreateViewHolder relies on the same
        // numbers.
        return getItem(position).type == null ? 1 : 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new BaseViewHolder<TaskBean>(parent, R.layout.item_task_space) : new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<TaskBean> {
        private final TextView tvTitle;
        private final TextView tvDate;
        private final SuperButton btnState;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            btnState = itemView.findViewById(R.id.btn_state);
            // The button fill follows the theme's primary colour and is applied once per holder.
            btnState.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
        }

        @Override
        public void setData(TaskBean data) {
            tvTitle.setText(data.title);
            tvDate.setText(data.buildDate());
            // "waiting" and "done" get their own labels; any other non-null type, such as "doing",
            // gets the check-in label.
            btnState.setText("waiting".equals(data.type) ? "立即报名" : "done".equals(data.type) ? "查看" : "去打卡");
        }
    }
}
