/*
 * Shows the options of one exercise question as a list, with one row layout for the whole list
 * chosen from the question's type: single choice, multiple choice or fill-in, and single choice
 * for any other type. bindQuestion stores the question and reloads its options. Every holder then
 * reads that shared question to decide whether rows are still editable (getChange, getEnable) or
 * show graded results. Taps and typing change the TOption objects directly. Each bind writes the
 * adapter's list back into the question, and choice taps report the question to the registered
 * OnOperateListener.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.xw.repo.XEditText;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.model.ExercisePageBuildHelper;
import com.eldatia.shgzz.app.units.do_exercises.model.TOption;
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.units.do_exercises.widget.OptionImageFixCallback;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.theme.ReflectionUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;
import com.eldatia.shgzz.app.widget.PhotoBrowse;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

public class EexerciseOptionsAdapter extends RecyclerArrayAdapter<TOption> {
    /**
     * Optional. Both choice holders check it for null before reporting a tap, and the fill-in
     * holder never calls it.
     */
    private OnOperateListener onOperateListener;
    /**
     * Set by bindQuestion and read by getViewType and by every holder. It is null until bound, so
     * bindQuestion must run before the list lays out any row.
     */
    private TQuestion question;

    public EexerciseOptionsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the whole item list with the question's options. clear runs first so that rebinding
     * a new question does not append to the old options.
     */
    public void bindQuestion(TQuestion question) {
        this.question = question;
        clear();
        addAll(question.getOptions());
    }

    /**
     * The type depends only on the question, so every row of one list gets the same view type. For
     * example, a multiple-choice question gives 1 at every position.
     */
    @Override
    public int getViewType(int position) {
        if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getSingle())) {
            return 0;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getMultiple())) {
            return 1;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getFillIn())) {
            return 2;
        }
        // Any type other than the three known ones falls back to 3, which OnCreateViewHolder
        // renders as a single-choice row.
        return 3;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        switch (viewType) {
            case 0:
                baseViewHolder = new SingleViewHolder(parent);
                break;
            case 1:
                baseViewHolder = new MultipleViewHolder(parent);
                break;
            case 2:
                baseViewHolder = new FillInViewHolder(parent);
                break;
            // Reached for 3 and for any other unexpected value.
            default:
                baseViewHolder = new SingleViewHolder(parent);
        }
        return baseViewHolder;
    }

    /**
     * Single-choice row: one option is checked at a time while the question is editable, and
     * right/wrong colouring is shown once it is not.
     */
    class SingleViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_result)
        ImageView ivResult;
        @BindView(R.id.tv_mark)
        ImageView tvMark;

        public SingleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TOption data) {
            // The option text is 14 scaled by the user's font scale, and the same number sizes the
            // mark and result icons in dp, so the icons grow with the text. For example, a scale
            // of 1.5 gives 21 sp text and 21 dp square icons.
            float fontScale = TPConfig.Menu.getFontScale(getContext());

            float fontSize = fontScale * 14;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), fontSize), DisplayUtil.dip2px(getContext(), fontSize));
            // Both icons get a 2 dp top margin. The layout params are rebuilt on every bind, so a
            // changed font scale also reaches recycled rows.
            layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 2);
            tvMark.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), fontSize), DisplayUtil.dip2px(getContext(), fontSize));
            layoutParams1.topMargin = DisplayUtil.dip2px(getContext(), 2);
            // Pins the result icon to the row's right edge, while the mark icon keeps
            // RelativeLayout's default top-left placement.
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivResult.setLayoutParams(layoutParams1);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvMark.setColorFilter(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            Log.e("ok", "name = ic_answer_" + data.getMark().toLowerCase());
            // The mark picks a drawable by name, so mark "B" becomes ic_answer_b. The colour
            // filter above tints it with the theme text colour.
            tvMark.setImageResource(ReflectionUtil.getDrawableByName(getContext(), ("ic_answer_" + data.getMark().toLowerCase())));

            // Content passes through buildUrl before rich-text rendering. Tapping an embedded
            // image opens that image alone in PhotoBrowse, using the tapped image's URL.
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.fit_xy)
                    .clickable(false)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .autoFix(false)
                    .fix(OptionImageFixCallback.Companion.create(getContext()))
                    .imageClick((imageUrls, position) -> PhotoBrowse.showSingle(getContext(), imageUrls.get(position)).show())
                    .into(tvContent);

            // The background and result icon are reset first because holders are reused. Without
            // this, a recycled row could keep the colour or icon of the option it showed before.
            relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
            ivResult.setVisibility(View.GONE);
            // While the question can still change, only the checked state is shown. Otherwise the
            // option's graded status from data.status(question) picks the colour.
            if (question.getChange()) {
                if (data.getCheck()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionSelectedBack()));
                } else {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            } else {
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getRightBack()));
                    // Only options the user checked get the result icon. An unchecked correct
                    // option is coloured but shows no icon.
                    if (data.isCheck()) {
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_right);
                    }
                } else if (status == TOption.Companion.getERROR()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getErrorBack()));
                    if (data.isCheck()) {
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_wrong);
                    }
                } else {
                    // Any other status keeps the neutral option background.
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            }
            // The listener is set again on each bind so it captures the option this recycled row
            // currently shows.
            relativeParent.setOnClickListener(view -> optionClick(data));
            // Writes the adapter's current list back into the question on every bind, keeping the
            // question's options in step with the rows.
            question.setOptions(getAllData());
        }

        /**
         * Does nothing unless the question is both changeable and enabled.
         */
        private void optionClick(TOption data) {
            if (question.getChange() && question.getEnable()) {
                // Unchecks every option except the one at this row's position, which leaves at
                // most one option checked.
                for (int i = 0; i < getCount(); i++) {
                    if (i != getDataPosition())
                        getItem(i).setCheck(false);
                }
                data.setCheck(true);
                // A full refresh is needed because the previously checked row must also redraw its
                // background.
                notifyDataSetChanged();
                if (onOperateListener != null) {
                    onOperateListener.onItemClick(question);
                }
            }
        }
    }

    /**
     * Multiple-choice row: options toggle independently, and grading adds a half status to right
     * and error.
     */
    class MultipleViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_result)
        ImageView ivResult;
        @BindView(R.id.tv_mark)
        ImageView tvMark;

        public MultipleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
            tvContent.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(TOption data) {
            float fontScale = TPConfig.Menu.getFontScale(getContext());

            float fontSize = fontScale * 14;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), fontSize), DisplayUtil.dip2px(getContext(), fontSize));
            layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 2);
            tvMark.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), fontSize), DisplayUtil.dip2px(getContext(), fontSize));
            layoutParams1.topMargin = DisplayUtil.dip2px(getContext(), 2);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivResult.setLayoutParams(layoutParams1);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvMark.setColorFilter(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvMark.setImageResource(ReflectionUtil.getDrawableByName(getContext(), ("ic_answer_" + data.getMark().toLowerCase())));
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.fit_xy)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .clickable(false)
                    .autoFix(false)
                    .fix(OptionImageFixCallback.Companion.create(getContext()))
                    .imageClick((imageUrls, position) -> PhotoBrowse.showSingle(getContext(), imageUrls.get(position)).show())
                    .into(tvContent);

            relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
            // INVISIBLE rather than GONE keeps the icon's space reserved at the right edge.
            ivResult.setVisibility(View.INVISIBLE);
            if (question.getChange()) {
                if (data.getCheck()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionSelectedBack()));
                } else {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            } else {
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getRightBack()));
                    if (data.isCheck()) {
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_right);
                    }
                } else if (status == TOption.Companion.getERROR()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getErrorBack()));
                    if (data.isCheck()) {
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_wrong);
                    }
                } else if (status == TOption.Companion.getHALF()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getRightBack()));
                    if (data.isCheck()) {
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_right);
                    }
                } else {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            }
            relativeParent.setOnClickListener(view -> optionClick(data));
            question.setOptions(getAllData());
        }

        private void optionClick(TOption data) {
            if (question.getChange() && question.getEnable()) {
                // Toggles only this option, so only this row needs redrawing, unlike the
                // single-choice holder, which refreshes every row.
                data.setCheck(!data.getCheck());
                notifyItemChanged(getDataPosition());
                if (onOperateListener != null) {
                    onOperateListener.onItemClick(question);
                }
            }
        }
    }

    /**
     * Fill-in row: each option is an answer blank, and the text typed into it becomes the option's
     * content.
     */
    class FillInViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.edit)
        XEditText edit;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.view_border)
        View viewBorder;
        /**
         * Kept so that the next bind can detach the watcher tied to the previously shown option.
         * Without that, typing in a recycled row would also write into the old option.
         */
        private TextWatcher textWatcher;

        public FillInViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options_fillin);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void setData(TOption data) {
            float fontScale = TPConfig.Menu.getFontScale(getContext());
            // The title is 14 and the input 15, each multiplied by the font scale, in sp.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * fontScale);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            edit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            edit.setHintTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonB6());

            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            viewBorder.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getDivider());

            // Only the first blank shows the title, so it appears once above all the blanks.
            tvTitle.setVisibility(getDataPosition() == 0 ? View.VISIBLE : View.GONE);

            // Detach the watcher of the previously bound option before the text is replaced
            edit.removeTextChangedListener(textWatcher);
            edit.setText(data.getContent());
            // The hint numbers blanks from 1: position 0 gets suffix 1, and position 2 gets suffix
            // 3.
            edit.setHint("请输入答案" + (getDataPosition() + 1));
            // The watcher holds this bind's data, so typing stores the text as that option's
            // content. It marks the option checked only while the text is non-empty, so clearing
            // the field unchecks it.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    data.setContent(s.toString());
                    data.setCheck(!TextUtils.isEmpty(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            edit.addTextChangedListener(textWatcher);
            // Editing, clicking and focus require the question to be both changeable and enabled,
            // while focusable-in-touch-mode follows getChange alone.
            edit.setEnabled(question.getChange() && question.getEnable());
            edit.setClickable(question.getChange() && question.getEnable());
            edit.setFocusable(question.getChange() && question.getEnable());
            edit.setFocusableInTouchMode(question.getChange());
            // Each row bound while the question is changeable asks for focus.
            if (question.getChange()) {
                edit.requestFocus();
            }
            // As in the choice rows, this keeps the question's options in step with the adapter on
            // every bind.
            question.setOptions(getAllData());
        }
    }

    /**
     * Can be replaced at any time, because a tap uses whatever listener is current. Passing null
     * turns reporting off.
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Receives the shared question after a single- or multiple-choice tap has changed an option's
     * checked state. Typing in a fill-in blank does not call it.
     */
    public interface OnOperateListener {
        void onItemClick(TQuestion question);
    }
}
