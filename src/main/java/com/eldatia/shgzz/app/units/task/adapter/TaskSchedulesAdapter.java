/*
 * Binds a task's day entries into a grid of day numbers. buildClockData marks the entries against
 * the clocked dates and redraws the whole grid. setData then picks one style per day: a clocked
 * day comes first, then today, then the remaining days by whether they lie ahead.
 */
package com.eldatia.shgzz.app.units.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.task.model.TaskBean;
import com.eldatia.shgzz.app.units.task.util.Utils;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * The days of a task in a grid: clocked days filled, today outlined, days to come greyed.
 */
public class TaskSchedulesAdapter extends RecyclerArrayAdapter<TaskBean.Schedule> {

    public TaskSchedulesAdapter(Context context) {
        super(context);
    }

    /**
     * Marks the days whose "yyyy-MM-dd" is in the clocked dates of task/task_record.
     */
    public void buildClockData(List<String> dates) {
        // Every entry is reset, so a date missing from the new list loses its mark, and a null
        // list clears them all. Matching is exact text equality of the date strings.
        for (TaskBean.Schedule schedule : getAllData()) {
            schedule.clock = dates != null && dates.contains(schedule.date);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<TaskBean.Schedule> {
        private final TextView tvDay;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_schedule);
            tvDay = itemView.findViewById(R.id.tv_day);
        }

        @Override
        public void setData(TaskBean.Schedule data) {
            tvDay.setText(String.valueOf(data.day));
            int primary = Theme.instance().color(R.color.primary);
            // A clocked day keeps the filled style even when it is today.
            if (data.clock) {
                tvDay.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 20, primary));
                tvDay.setTextColor(Theme.instance().color(R.color.white));
            } else if (Utils.Companion.isToday(data.millisecond)) {
                tvDay.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 20, 1, primary));
                tvDay.setTextColor(primary);
            } else {
                tvDay.setBackground(new ColorDrawable(Color.TRANSPARENT));
                // Entries for which isAfter is true use the placeholder colour; the rest use the
                // normal text colour.
                tvDay.setTextColor(Theme.instance().color(data.isAfter() ? R.color.placeholder : R.color.common333));
            }
        }
    }
}
