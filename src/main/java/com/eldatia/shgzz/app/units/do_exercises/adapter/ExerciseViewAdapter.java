/*
 * Drives a paged exercise screen. bindQuestionGroup flattens the question groups into one item
 * list, with each group's cover followed by its questions, and getViewType sends covers to
 * CoverViewHolder and every other item to ViewHolder. A question row restyles itself from the
 * exercise theme, shows its position within its own group, and picks the operate button's label
 * from the action mode, the question's change flag and whether it is the last item. A click then
 * dispatches on that label to OnOperateListener. The next-question policy is read once in the
 * constructor, while the action, panel config, collects and notes are pushed in later through the
 * bind methods.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.SubmitHelper;
import com.eldatia.shgzz.app.units.do_exercises.model.TNotes;
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestionGroup;
import com.eldatia.shgzz.app.units.do_exercises.viewmodel.DoExerciseViewModel;
import com.eldatia.shgzz.app.units.do_exercises.widget.QAnalyzeView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QBaseInfoView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QMaterialView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QNotesView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QOptionsView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QStatisticsView;
import com.eldatia.shgzz.app.units.do_exercises.widget.QTopicView;
import com.eldatia.shgzz.app.utils.HUtil;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;

import java.util.ArrayList;
import java.util.List;

public class ExerciseViewAdapter extends RecyclerArrayAdapter<Object> {
    /**
     * The same groups that bindQuestionGroup flattened into items. Rows and the count methods
     * iterate it directly, so it must be bound before any row is shown or any count is requested.
     */
    private List<TQuestionGroup> groups;

    private String title;
    /**
     * "analyze" selects the answer-then-review button flow in ViewHolder. Any other value,
     * including null, selects the plain next-question / answer-sheet flow.
     */
    private String action;
    /**
     * Set only when analyze mode was requested under the forced-next policy, so the last question
     * still offers the report instead of the answer sheet. Nothing resets it to false.
     */
    private boolean fromType = false;

    /**
     * 1.切换到下一题：答案正确时自动开启下一题，答案错误时提示查看解析；（默认）
     * stay
     * 2.停留当前页：答案正确、错误时，停留当前页，点击下一题切换下一题；
     * next
     * 3.强制下一题：答案正确、错误均自动切换到下一题
     */
    private final int nextType;

    @Override
    public int getViewType(int position) {
        if (getItem(position) instanceof TQuestionGroup.Cover)
            return 1;
        return 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new CoverViewHolder(parent);
        return new ViewHolder(parent);
    }

    /**
     * Shows a group cover's title and intro above that group's questions.
     */
    class CoverViewHolder extends BaseViewHolder<Object> {
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        private TQuestionGroup.Cover cover;

        public CoverViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_cover);
            ButterKnife.bind(this, itemView);

            // This color is replaced by the exercise-theme primary on every setData, so it only
            // shows before the first bind.
            viewLine.setBackgroundColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(Object data) {
            viewLine.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvDesc.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            // The cast holds because getViewType routes only Cover items to this holder.
            cover = (TQuestionGroup.Cover) data;
            tvTitle.setText(cover.getTitle());
            tvDesc.setText(cover.getIntro());
        }
    }

    /**
     * Renders one TQuestion through its widgets, sets the operate button's label and handles
     * presses on it, handles option selections, and pages in further notes through the refresh
     * layout.
     */
    class ViewHolder extends BaseViewHolder<Object> {
        @BindView(R.id.base_info)
        QBaseInfoView baseInfo;
        @BindView(R.id.topic)
        QTopicView topic;
        @BindView(R.id.options)
        QOptionsView options;
        @BindView(R.id.material)
        QMaterialView material;
        @BindView(R.id.btn_operate)
        SuperButton btnOperate;
        @BindView(R.id.statistics)
        QStatisticsView statistics;
        @BindView(R.id.analyze)
        QAnalyzeView analyze;
        @BindView(R.id.notes)
        QNotesView notes;
        @BindView(R.id.refreshLayout)
        SmartRefreshLayout refreshLayout;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_total)
        TextView tvTotal;
        @BindView(R.id.tv_border)
        View tvBorder;

        /**
         * This is the item currently bound. The listeners installed in setData capture this
         * holder, and they are reinstalled on each bind, so they follow the row when it is
         * recycled.
         */
        private TQuestion question;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_do_exercise);
            ButterKnife.bind(this, itemView);

            tvPosition.setTypeface(Theme.instance().numberFont());
            tvTotal.setTypeface(Theme.instance().numberFont());
        }

        @Override
        public void setData(Object data) {
            // All colors are reapplied on each bind, so after the exercise theme changes, a
            // notifyDataSetChanged repaints every visible row.
            btnOperate.setShapeSolidColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary()).setUseShape();
            btnOperate.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
            tvPosition.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
            tvTotal.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvType.setShapeSolidColor(ThemeModel.Companion.instance().getExerciseColors().getOptionSelectedBack()).setUseShape();
            tvType.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvBorder.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getDivider());
            baseInfo.loadTheme();
            topic.loadTheme();
            options.loadTheme();
            material.loadTheme();
            statistics.loadTheme();
            analyze.loadTheme();
            notes.loadTheme();
            question = (TQuestion) data;
            // Every group is scanned. A match gives the 1-based index within that group and the
            // group's size, and a later matching group overwrites an earlier one. For example, the
            // third question of a five-question group shows "3" and "/5". A question found in no
            // group shows "1" and "/0".
            int ord = 1;
            int total = 0;
            for (TQuestionGroup group : groups) {
                if (group.getQuestions().contains(question)) {
                    ord = group.getQuestions().indexOf(question) + 1;
                    total = group.getQuestions().size();
                }
            }
            tvPosition.setText(ord + "");
            tvTotal.setText("/" + total);
            tvType.setText(question.getTypeName());
            // A null or empty material list hides the view without binding it, so the view keeps
            // its previous contents while hidden.
            if (question.getMaterial() != null && question.getMaterial().size() > 0) {
                material.bindData(question);
                material.setVisibility(View.VISIBLE);
            } else
                material.setVisibility(View.GONE);
            topic.bindData(question);
            options.bindData(question);
            // Statistics, analysis and notes are each hidden while the question's change flag is
            // true, or when the body config turns that panel off. Each panel is still bound, so
            // its content is ready once the flag clears.
            statistics.setVisibility(question.getChange() == true || !body.statistics
                    ? View.GONE
                    : View.VISIBLE);
            statistics.bindData(question);
            analyze.setVisibility(question.getChange() == true || !body.analyze
                    ? View.GONE
                    : View.VISIBLE);
            analyze.bindData(question);
            notes.setVisibility(question.getChange() == true || !body.note
                    ? View.GONE
                    : View.VISIBLE);
            notes.bindData(question);
            // getCount includes cover items, so "last" means the final adapter item. With two
            // groups of two questions each, there are 6 items, and only the question at data
            // position 5 gets the report or answer-sheet label. In analyze mode, a question whose
            // change flag is set offers "查看解析" first.
            if (TextUtils.equals(action, "analyze")) {
                if (question.getChange() == true)
                    btnOperate.setText("查看解析");
                else {
                    if (getDataPosition() == getCount() - 1)
                        btnOperate.setText("查看报告");
                    else
                        btnOperate.setText("下一题");
                }
            } else {
                if (getDataPosition() == getCount() - 1) {
                    if (fromType)
                        btnOperate.setText("查看报告");
                    else
                        btnOperate.setText("查看答题卡");
                } else
                    btnOperate.setText("下一题");
            }
            // Every press first queues all questions with SubmitHelper, then dispatches on the
            // value HUtil.ValueOf returns for the button, matched against the labels set above.
            // The navigation cases return at once. "查看解析" and "选择完成" fall through, clearing the
            // change flag and refreshing all rows, which reveals the panels and recomputes the
            // label. Unknown text does nothing beyond the queueing.
            btnOperate.setOnClickListener((v) -> {
                SubmitHelper.Companion.instance().addSubmitQueue(getQuestions());
                switch (HUtil.ValueOf(btnOperate)) {
                    case "查看解析":
                        break;
                    case "下一题":
                        if (onOperateListener != null)
                            onOperateListener.onNext(getDataPosition(), question);
                        return;
                    case "查看答题卡":
                        if (onOperateListener != null)
                            onOperateListener.onOpenSheet();
                        return;
                    case "查看报告":
                        if (onOperateListener != null)
                            onOperateListener.onReport();
                        return;
                    case "选择完成":
                        // An automatic advance happens under the default policy only when the
                        // answer is right. Under forced-next it happens whether the answer is
                        // right or wrong.
                        if ((nextType == 1 && question.isRight()) || nextType == 3) {
                            if (onOperateListener != null)
                                onOperateListener.onNext(getDataPosition(), question);
                        }
                        break;
                    default:
                        return;
                }
                question.setChange(false);
                notifyDataSetChanged();
            });
            // The lambda parameter shadows the question field. For single-choice questions, a
            // selection acts at once, as if the button were pressed with its current label. For
            // other types, the selection only relabels the button and waits for a press.
            options.setOnOperateListener(question -> {
                SubmitHelper.Companion.instance().addSubmitQueue(getQuestions());
                if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getSingle())) {
                    switch (HUtil.ValueOf(btnOperate)) {
                        case "查看解析":
                            // Mirrors the "选择完成" case of the button. After the optional advance,
                            // the change flag is cleared and every row is rebound, so the panels
                            // appear.
                            if ((nextType == 1 && question.isRight()) || nextType == 3) {
                                if (onOperateListener != null)
                                    onOperateListener.onNext(getDataPosition(), question);
                            }
                            question.setChange(false);
                            notifyDataSetChanged();
                            break;
                        case "下一题":
                            if (onOperateListener != null)
                                onOperateListener.onNext(getDataPosition(), question);
                            break;
                        case "查看答题卡":
                            if (onOperateListener != null)
                                onOperateListener.onOpenSheet();
                            break;
                        case "查看报告":
                            if (onOperateListener != null)
                                onOperateListener.onReport();
                            break;
                    }
                } else {
                    // In analyze mode, a multi-option question with options checked asks for
                    // confirmation through "选择完成". With none checked, the label falls back to
                    // "查看报告" on the last item and "查看解析" elsewhere.
                    if (TextUtils.equals(action, "analyze")) {
                        if (question.isCheckOptions())
                            btnOperate.setText("选择完成");
                        else {
                            if (getDataPosition() == getCount() - 1)
                                btnOperate.setText("查看报告");
                            else
                                btnOperate.setText("查看解析");
                        }
                    } else {
                        if (getDataPosition() == getCount() - 1) {
                            if (fromType)
                                btnOperate.setText("查看报告");
                            else
                                btnOperate.setText("查看答题卡");
                        } else
                            btnOperate.setText("下一题");
                    }
                }
            });
            // Paging in more notes is allowed only once the change flag is cleared and at least
            // one note is already loaded. Questions that bindNotes left empty can therefore never
            // load more.
            refreshLayout.setEnableAutoLoadMore(question.getChange() == false
                    && question.getNotes().size() > 0);
            refreshLayout.setEnableLoadMore(question.getChange() == false
                    && question.getNotes().size() > 0);
            // Each load builds a view model for the hosting activity and requests the question's
            // current page. When page p parses to a list, the notes are appended, the next request
            // asks for p+1, and the notes panel is rebound. The footer always finishes, and it
            // reports no more data when the parse yields null or an empty list.
            refreshLayout.setOnLoadMoreListener((refresh) -> {
                DoExerciseViewModel viewModel = new DoExerciseViewModel(SubmitHelper.Companion.findActivity(getContext()));
                viewModel.getNotes2Page(question.getId(), question.getPage(),
                        rt -> {
                            List<TNotes> notes1 = JsonUtil.toJSONArray(JsonUtil.getJsonData(rt, "rt.d.data"), TNotes.class);
                            if (notes1 != null) {
                                question.getNotes().addAll(notes1);
                                question.setPage(question.getPage() + 1);
                                notes.bindData(question);
                            }
                            refresh.finishLoadMore();
                            refresh.setNoMoreData(notes1 == null || notes1.size() == 0);
                        });
            });
        }
    }

    /**
     * Every call site null-checks this listener. While it is unset, the navigation labels only
     * queue submissions.
     */
    private OnOperateListener onOperateListener;
    /**
     * Controls which of the statistics, analysis and notes panels rows may show.
     */
    private TPConfig.Body body;

    public ExerciseViewAdapter(Context context) {
        super(context);
        // A value of "stay" gives 2 and "next" gives 3. Any other value, including a missing one,
        // gives the default 1.
        String next = Pdu.dp.get("u.do_exercises.main.normal.content.next");
        Log.e("ok","next = " + Pdu.dp.get("u.do_exercises.main"));
        if ("stay".equals(next))
            nextType = 2;
        else if ("next".equals(next))
            nextType = 3;
        else
            nextType = 1;
        // body has no value this early, so this all-on default is always installed until
        // bindBodyConfig supplies another.
        if (body == null) {
            body = new TPConfig.Body();
            body.analyze = true;
            body.info = true;
            body.note = true;
            body.statistics = true;
        }
    }

    public void bindTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    /**
     * Under forced-next (3), the requested action is replaced by "next", so rows never use the
     * analyze flow. fromType records that analyze had been asked for.
     */
    public void bindAction(String action) {
        this.action = action;
        if (nextType == 3) {
            if (TextUtils.equals(this.action, "analyze"))
                fromType = true;
            this.action = "next";
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the current config. Under forced-next, the passed object itself has
     * its three panel flags switched off, which also changes it for the caller. A null under
     * forced-next leaves the all-on default untouched.
     */
    public void bindBodyConfig(TPConfig.Body body) {
        if (body != null)
            this.body = body;
        if (nextType == 3) {
            if (body != null) {
                body.analyze = false;
                body.note = false;
                body.statistics = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The flattening order defines adapter positions. Group A with 3 questions and group B with 2
     * yields 7 items: cover A, q, q, q, cover B, q, q. No notifyDataSetChanged is called here
     * directly.
     */
    public void bindQuestionGroup(List<TQuestionGroup> groups) {
        this.clear();
        this.groups = groups;
        for (TQuestionGroup group : groups) {
            add(group.getCover());
            addAll(group.getQuestions());
        }
    }

    /**
     * Marks each question whose id equals some entry. A null or empty list returns with no change,
     * and no refresh is issued, so visible rows show the flag only on their next bind.
     */
    public void bindCollect(List<String> collects) {
        if (collects == null || collects.size() <= 0)
            return;
        for (int ord = 0; ord < getCount(); ord++) {
            for (String collect : collects) {
                if (getItem(ord) instanceof TQuestion) {
                    if (TextUtils.equals(((TQuestion) getItem(ord)).getId(), collect)) {
                        ((TQuestion) getItem(ord)).setCollect(true);
                    }
                }
            }
        }
    }

    /**
     * Each question's notes are cleared and rebuilt from the JSON paths "self.<id>" (one object)
     * and "other.<id>" (an array). The user's own note goes first, flagged as self, with a fixed
     * nickname label and the profile icon from Pdu. An empty string returns before anything
     * changes, including the refresh.
     */
    public void bindNotes(String notes) {
        if (TextUtils.isEmpty(notes))
            return;
        for (int ord = 0; ord < getCount(); ord++) {
            if (getItem(ord) instanceof TQuestion) {
                TQuestion question = (TQuestion) getItem(ord);
                question.getNotes().clear();
                TNotes self = JsonUtil.toJSONObject(JsonUtil.getJsonData(notes, "self." + question.getId()), TNotes.class);
                if (self != null) {
                    self.setSelf(true);
                    self.setNickname("我发表于");
                    self.setPortrait(Pdu.dp.get("p.user.profile.icon"));
                    question.getNotes().add(self);
                }
                List<TNotes> otherNotes = JsonUtil.toJSONArray(JsonUtil.getJsonData(notes, "other." + question.getId()), TNotes.class);
                if (otherNotes != null) {
                    question.getNotes().addAll(otherNotes);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts questions only, not covers, so it matches getQuestions().size().
     */
    public int getQuestionCount() {
        int count = 0;
        for (TQuestionGroup group : groups) {
            count += group.getQuestions().size();
        }
        return count;
    }

    /**
     * Builds a new list in group order on every call. Each button or option press passes this list
     * to the submit queue.
     */
    public List<TQuestion> getQuestions() {
        List<TQuestion> questions = new ArrayList<>();
        for (TQuestionGroup group : groups) {
            questions.addAll(group.getQuestions());
        }
        return questions;
    }

    /**
     * Applies the flag to every question item, not to covers, then rebinds all rows.
     */
    public void enableState(boolean enable) {
        for (int ord = 0; ord < getCount(); ord++) {
            if (getItem(ord) instanceof TQuestion) {
                ((TQuestion) getItem(ord)).setEnable(enable);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts question items with checked options. Together with getUndoCount, it always sums to
     * the number of question items.
     */
    public int getFinishedCount() {
        int count = 0;
        for (int ord = 0; ord < getCount(); ord++) {
            if (getItem(ord) instanceof TQuestion) {
                if (((TQuestion) getItem(ord)).isCheckOptions())
                    count++;
            }
        }
        return count;
    }

    /**
     * This is the complement of getFinishedCount: question items with no options checked.
     */
    public int getUndoCount() {
        int count = 0;
        for (int ord = 0; ord < getCount(); ord++) {
            if (getItem(ord) instanceof TQuestion) {
                if (!((TQuestion) getItem(ord)).isCheckOptions())
                    count++;
            }
        }
        return count;
    }

    /**
     * Returns the adapter position, covers included, or -1 if the question is not present. In the
     * seven-item example, the second question of group A is at 2.
     */
    public int getIndex(TQuestion question) {
        return getAllData().indexOf(question);
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * onNext receives the row's data position, which counts cover items, along with the question
     * whose row was acted on.
     */
    public interface OnOperateListener {
        void onNext(int position, TQuestion question);

        void onOpenSheet();

        void onReport();
    }
}
