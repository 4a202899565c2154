/*
 * Renders a sheet as a list of question groups, each with an optional title and a five-column grid
 * of numbered question cells. Each outer holder owns a nested question adapter that is refilled
 * with the group's questions on every bind. Cell colours depend on each question's isCheckOptions
 * and isRight flags. Tapping a cell passes that question to the listener set on the outer adapter.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestionGroup;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;

public class StatisticsSheetAdapter extends RecyclerArrayAdapter<TQuestionGroup> {
    /**
     * Read when a cell is clicked, not when it is bound, so a listener set after binding still
     * gets clicks. While it is null, clicks are ignored.
     */
    public OnOperateListener onOperateListener;

    public StatisticsSheetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestionGroup> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        /**
         * Created once per holder and reused for every group bound to it; setData replaces its
         * contents.
         */
        private SheetQustionAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_sheet);
            ButterKnife.bind(this, itemView);
            // 横向五个
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
            adapter = new SheetQustionAdapter(getContext());
            tvTitle.setTextColor(Theme.instance().color(R.color.common333));
        }

        @Override
        public void setData(TQuestionGroup item) {
            // The title is hidden when the group has no cover, and getTitle is only called when a
            // cover exists.
            tvTitle.setVisibility(item.getCover() != null ? View.VISIBLE : View.GONE);
            if (item.getCover() != null)
                tvTitle.setText(item.getCover().getTitle());
            // Clearing and refilling swaps in this group's questions. The click listener is
            // registered again on each bind and looks up adapter.getItem at click time, so it
            // reports the question shown at that position now.
            recyclerView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(item.getQuestions());
            adapter.setOnItemClickListener(position -> {
                if (onOperateListener != null) {
                    onOperateListener.onItemClick(adapter.getItem(position));
                }
            });
        }
    }

    class SheetQustionAdapter extends RecyclerArrayAdapter<TQuestion> {
        public SheetQustionAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<TQuestion> {
            @BindView(R.id.tv_text)
            TextView tvText;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_sheet_question);
                ButterKnife.bind(this, itemView);
                tvText.setTypeface(Theme.instance().numberFont());
            }

            @Override
            public void setData(TQuestion item) {
                // Cells are numbered from 1 by their position within the group, not by any
                // question field. Position 4 evaluates 4 + 1 first and then appends "", giving
                // "5".
                tvText.setText(getDataPosition() + 1 + "");
                // There are three looks. With the flag set, a right answer uses the right colour
                // and a wrong one the error colour, each with a background from getTranColor1 of
                // that colour at 0.1. With the flag unset, the cell gets a grey background and
                // grey text.
                if (item.isCheckOptions()) {
                    if (item.isRight()) {
                        tvText.setBackground(
                                ThemeShapeUtils.getRoundDrawable(
                                        getContext(),
                                        4,
                                        ThemeShapeUtils.getTranColor1(Theme.instance().color(R.color.exercise_right), 0.1f)
                                )
                        );
                        tvText.setTextColor(Theme.instance().color(R.color.exercise_right));
                    } else {
                        tvText.setBackground(
                                ThemeShapeUtils.getRoundDrawable(
                                        getContext(),
                                        4,
                                        ThemeShapeUtils.getTranColor1(Theme.instance().color(R.color.exercise_error), 0.1f)
                                )
                        );
                        tvText.setTextColor(Theme.instance().color(R.color.exercise_error));
                    }
                } else {
                    tvText.setBackground(
                            ThemeShapeUtils.getRoundDrawable(
                                    getContext(),
                                    4,
                                    Theme.instance().color(R.color.backgroundGray)
                            )
                    );
                    tvText.setTextColor(Theme.instance().color(R.color.common666));
                }
            }
        }
    }

    /**
     * Receives the tapped TQuestion itself rather than a position, because positions restart at 0
     * in each group.
     */
    public interface OnOperateListener {
        void onItemClick(TQuestion item);
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }
}
