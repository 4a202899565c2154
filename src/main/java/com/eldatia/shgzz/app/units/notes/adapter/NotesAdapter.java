/*
 * Feeds NotesBean items into an EasyRecyclerView list, one row per note. Each row holder binds its
 * views with ButterKnife and themes the question label and delete icon once, when it is created.
 * On each setData call it then copies a note's text fields into the views. Clicks on the delete
 * area and on the whole row are passed, by data position, to an optional OnOperateListener set on
 * the adapter.
 */
package com.eldatia.shgzz.app.units.notes.adapter;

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
import com.eldatia.shgzz.app.units.notes.model.NotesBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;

public class NotesAdapter extends RecyclerArrayAdapter<NotesBean> {

    /**
     * Null until setOnOperateListener is called; clicks are ignored while it is null.
     */
    private OnOperateListener onOperateListener;

    public NotesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<NotesBean> {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.iv_delete_ico)
        ImageView ivDeleteIco;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.linear_delete)
        LinearLayout linearDelete;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.view_border)
        View viewBorder;
        @BindView(R.id.tv_question_title)
        TextView tvQuestionTitle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_notes);
            ButterKnife.bind(this, itemView);
            // Themed once per holder rather than per bind, because this look does not depend on
            // the note.
            tvQuestionTitle.setBackground(
                    ThemeShapeUtils.getRoundDrawable(
                            getContext(), 5,
                            Theme.instance().color(R.color.backgroundGray)));
            ivDeleteIco.setImageBitmap(Theme.instance()
                    .icon(R.drawable.ic_item_delete));
        }

        @Override
        public void setData(final NotesBean data) {

            // The portrait is the profile icon value by default unless the bean's field was
            // overwritten; ImageLoad.loadCircle draws it.
            ImageLoad.loadCircle(getContext(), ivAvatar, data.portrait);
            tvUserName.setText(data.nickname);
            tvTime.setText(data.addtime);
            tvContent.setText(data.content);
            tvQuestionTitle.setText(data.question);

            // Listeners are replaced on every bind, and getDataPosition is read at click time, so
            // a reused holder reports its current position.
            linearDelete.setOnClickListener(v -> {
                if (onOperateListener != null) {
                    onOperateListener.onDelete(getDataPosition());
                }
            });

            itemView.setOnClickListener(v -> {
                if (onOperateListener != null) {
                    onOperateListener.onItemClick(getDataPosition());
                }
            });
        }
    }

    /**
     * Can be set or replaced at any time; existing rows read the field only when clicked.
     */
    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onItemClick(int pos);

        void onDelete(int pos);
    }
}
