/*
 * Builds a bottom sheet from the groups it is given: a vertical list holds one row per group, and
 * each row nests its own five-column grid of that group's questions. Colours are read from the
 * exercise theme each time a view is set up or bound. The submit button and every question cell
 * dismiss the sheet first and then call the listener. The type string alone decides the button
 * label and whether answered cells take right/wrong colours.
 */
package com.eldatia.shgzz.app.units.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperButton;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestionGroup;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * Answer sheet: the questions of each group by number, answered ones marked (right/wrong when
 * reviewing an analysis); a tap goes to the question, the button submits or opens the report.
 */
public class SheetDialog extends BottomPopupView {
    /**
     * Only compared with "analysis". Any other value, null included, gives the answering-mode
     * label and the plain answered colours.
     */
    private final String type;
    /**
     * Read once in onCreate and handed to the group adapter.
     */
    private final List<TQuestionGroup> groups;
    /**
     * Must not be null: both click handlers call it without a check.
     */
    private final OnOperateListener listener;

    public SheetDialog(Context context, String type, List<TQuestionGroup> groups, OnOperateListener listener) {
        super(context);
        this.type = type;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_sheet;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
        findViewById(R.id.linear_parent).setBackgroundColor(colors.getBackground());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTextColor(colors.getCommon333());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The outer list is vertical. Each group row then lays out its own grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        GroupAdapter adapter = new GroupAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.addAll(groups);
        SuperButton btnSubmit = findViewById(R.id.btn_submit);
        // Analysis mode shows the report label and any other type shows the hand-in label. The
        // click handler is the same in both cases, so the listener decides what the tap means.
        btnSubmit.setText("analysis".equals(type) ? "查看报告" : "交卷");
        btnSubmit.setTextColor(colors.getCommonWhite());
        btnSubmit.setShapeSolidColor(colors.getPrimary()).setUseShape();
        btnSubmit.setOnClickListener(v -> {
            // Dismissing before the callback means a listener that opens a page or another popup
            // does so while this sheet is already closing.
            dismiss();
            listener.onSubmitClick();
        });
    }

    class GroupAdapter extends RecyclerArrayAdapter<TQuestionGroup> {
        GroupAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // setData runs on every bind, so each time a group row is bound it gets a new grid
            // manager and a new question adapter. The title line is hidden when the group has no
            // cover, so it cannot show a stale title.
            return new BaseViewHolder<TQuestionGroup>(parent, R.layout.item_exercise_sheet) {
                @Override
                public void setData(TQuestionGroup item) {
                    TextView tvTitle = itemView.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
                    tvTitle.setVisibility(item.getCover() != null ? View.VISIBLE : View.GONE);
                    if (item.getCover() != null) tvTitle.setText(item.getCover().getTitle());
                    RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
                    // Five cells per row: a group of 12 questions fills rows of 5, 5 and 2.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                    QuestionAdapter adapter = new QuestionAdapter(getContext());
                    recyclerView.setAdapter(adapter);
                    adapter.addAll(item.getQuestions());
                }
            };
        }
    }

    class QuestionAdapter extends RecyclerArrayAdapter<TQuestion> {
        QuestionAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<TQuestion>(parent, R.layout.item_sheet_question) {
                @Override
                public void setData(TQuestion item) {
                    ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
                    TextView tvText = itemView.findViewById(R.id.tv_text);
                    tvText.setTypeface(Theme.instance().numberFont());
                    // Numbering starts at 1 within each group, because every group has its own
                    // adapter. The third question of the second group reads "3", not its place in
                    // the whole exam.
                    tvText.setText(getDataPosition() + 1 + "");
                    // Unanswered cells keep the normal pair. Answered cells take the answered
                    // pair, and in analysis mode their text becomes the right or error colour,
                    // with a background derived from that colour and 0.1. An unanswered cell stays
                    // normal even in analysis mode, because the analysis check sits inside
                    // isCheckOptions.
                    int back = colors.getSheetNormal();
                    int text = colors.getSheetNormalTitle();
                    if (item.isCheckOptions()) {
                        back = colors.getSheetAnswered();
                        text = colors.getSheetAnsweredTitle();
                        if ("analysis".equals(type)) {
                            text = item.isRight() ? colors.getRight() : colors.getError();
                            back = ThemeShapeUtils.getTranColor1(text, 0.1f);
                        }
                    }
                    tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, back));
                    tvText.setTextColor(text);
                    // The tapped TQuestion itself goes to the listener, so the caller can locate
                    // it directly rather than by number.
                    itemView.setOnClickListener(v -> {
                        dismiss();
                        listener.onItemClick(item);
                    });
                }
            };
        }
    }

    /**
     * Both callbacks arrive after dismiss() has been called.
     */
    public interface OnOperateListener {
        void onSubmitClick();

        void onItemClick(TQuestion question);
    }
}
