package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.model.TNotes;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;

/**
 * Shows exercise notes as list rows, each drawn by ViewHolder from one TNotes with theme colors,
 * avatar, name, praise count, time and content. Tapping a row's praise area flips the note's
 * praised flag and count in place, refreshes the whole list, then reports the note to the optional
 * OnOperateListener. The listener can be set at any time, because each click reads the field when
 * it happens.
 */
public class EexerciseNotesAdapter extends RecyclerArrayAdapter<TNotes> {

    public EexerciseNotesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TNotes> {

        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.btn_add)
        ImageView btnAdd;
        @BindView(R.id.iv_praise_ico)
        ImageView ivPraiseIco;
        @BindView(R.id.tv_praise_number)
        TextView tvPraiseNumber;
        @BindView(R.id.linear_praise)
        LinearLayout linearPraise;

        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.view_border)
        View viewBorder;

        /**
         * Inflates item_exercise_note under parent and binds the annotated fields to its views
         * before setData can use them.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_note);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(final TNotes note) {

            tvUserName.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            ThemeModel.Companion.tintImage(btnAdd, ThemeModel.Companion.instance().getExerciseColors().getPrimary());
            tvPraiseNumber.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvTime.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            viewBorder.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getDivider());

            ImageLoad.loadCircle(getContext(), ivAvatar, note.getPortrait());
            tvUserName.setText(note.getNickname());
            tvPraiseNumber.setText(note.getPraise() + "");
            tvTime.setText(note.getAddtime());
            tvContent.setText(note.getContent());

            // The add button is hidden for every note, so its click handler below is set but the
            // button is not shown.
            btnAdd.setVisibility(View.GONE);

            linearPraise.setVisibility(View.VISIBLE);
            // A user's own note cannot be praised: its praise area stays visible but disabled.
            if (note.getSelf()) {
                linearPraise.setEnabled(false);
            } else {
                linearPraise.setEnabled(true);
            }


            ivPraiseIco.setImageBitmap(
                    note.praised()
                            ? Theme.instance().icon(R.drawable.ic_notes_praise_focus)
                            : Theme.instance().icon(R.drawable.ic_notes_praise_normal)
            );

            // Changes the note object itself; e.g. an unpraised note with 5 praises becomes
            // praised with 6, and a second tap returns it to 5. notifyDataSetChanged redraws the
            // rows so the icon and count match the new values.
            linearPraise.setOnClickListener(view -> {
                if (note.praised()) {
                    note.set_praised(0);
                    note.setPraise(note.getPraise() - 1);
                } else {
                    note.set_praised(1);
                    note.setPraise(note.getPraise() + 1);
                }
                notifyDataSetChanged();
                if (null != onOperateListener) {
                    onOperateListener.onPraise(note);
                }
            });

            btnAdd.setOnClickListener(view -> {
                if (null != onOperateListener) {
                    onOperateListener.onAddNote(note);
                }
            });
        }
    }

    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Callbacks for row actions; both receive the note as already updated by the adapter.
     */
    public interface OnOperateListener {
        void onPraise(TNotes note);

        void onAddNote(TNotes note);
    }
}
