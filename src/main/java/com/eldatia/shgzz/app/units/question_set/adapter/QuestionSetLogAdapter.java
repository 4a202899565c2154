/*
 * Shows a list of ProductSourceBean items as either group header rows or content rows, picked by
 * each item's group value. A content row shows the name, description, a type icon and an operate
 * icon. Its lock state comes from the shared isOwn flag together with the item's is_free value.
 * Taps reach the registered listener only while the row's lock overlay is hidden. The two refresh
 * methods change item data or the ownership flag and then redraw every row.
 */
package com.eldatia.shgzz.app.units.question_set.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductSourceBean;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class QuestionSetLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    /**
     * When true, every content row is drawn unlocked. When false, only items with is_free == 1 are
     * unlocked.
     */
    private boolean isOwn;

    public QuestionSetLogAdapter(Context context, boolean isOwn) {
        super(context);
        this.isOwn = isOwn;

    }

    /**
     * Calls buildRecord on each item, passing the record string and the item itself, then redraws
     * all rows. What the record changes is up to ProductSourceBean.
     */
    public void refresh(String record) {
        for (int i = 0; i < getCount(); i++) {
            ProductSourceBean productSourceBean = getItem(i);
            productSourceBean.buildRecord(record, getItem(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Rows are rebound after the flag changes, so trial badges, overlays and icons follow the new
     * mode.
     */
    public void refresh(boolean isOwn) {
        this.isOwn = isOwn;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gives a content row; any other value, such as 1, gives a group header.
        return viewType == 0 ? new ViewHolder(parent) : new GroupViewHolder(parent);
    }

    @Override
    public int getViewType(int position) {
        // An item's group value is also its view type, so it must be 0 for content items and
        // nonzero for headers.
        return getItem(position).group;
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    /**
     * Stays null until set; while null, taps on rows and operate icons are ignored.
     */
    private OnItemOperateListener onItemOperateListener;

    public interface OnItemOperateListener {
        void onItemButtonClick(ProductSourceBean productSourceBean);

        void onItemClick(ProductSourceBean productSourceBean);
    }


    class ViewHolder extends BaseViewHolder<ProductSourceBean> {
        @BindView(R.id.iv_type_icon)
        ImageView ivTypeIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_trial)
        SuperButton tvTrial;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.iv_operate)
        ImageView ivOperate;
        @BindView(R.id.lock_background)
        TextView lockBackground;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ProductSourceBean data) {

            tvName.setText(data.name);
            // The text follows the current mode, but visibility checks buildDesc(false): if that
            // is empty, the line is hidden even when buildDesc(true) has text.
            tvDesc.setText(data.buildDesc(isOwn));
            tvDesc.setVisibility(TextUtils.isEmpty(data.buildDesc(false)) ? View.GONE : View.VISIBLE);

            // Owned mode hides badge and overlay. Otherwise is_free 1 shows the badge with no
            // overlay, and any other value, for example 0, shows the overlay with lock icons.
            if (isOwn) {
                tvTrial.setVisibility(View.GONE);
                lockBackground.setVisibility(View.GONE);
                showOwn(data);
            } else {
                tvTrial.setVisibility(data.is_free == 1 ? View.VISIBLE : View.GONE);
                lockBackground.setVisibility(data.is_free == 1 ? View.GONE : View.VISIBLE);
                if (data.is_free == 1) showOwn(data);
                else showLock(data);
            }


            // The overlay's visibility gates the tap, so locked rows drop clicks. Listeners are
            // set again on every bind because a holder is reused for other items.
            itemView.setOnClickListener(v -> {
                if (onItemOperateListener != null&&lockBackground.getVisibility()==View.GONE) {
                    onItemOperateListener.onItemClick(data);
                }
            });
            ivOperate.setOnClickListener(v -> {
                if (onItemOperateListener != null&&lockBackground.getVisibility()==View.GONE) {
                    onItemOperateListener.onItemButtonClick(data);
                }
            });
        }


        /**
         * Media types (vod, voice, live) get a play icon and a trial badge text; practice and exam
         * get a do icon and an empty badge. An unmatched type leaves the icons and badge from the
         * holder's previous bind.
         */
        public void showOwn(ProductSourceBean data) {
            switch (data.type) {
                case "vod":

                    tvTrial.setText("试看");

                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "voice":
                    tvTrial.setText("试听");

                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;

                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
            }
        }

        /**
         * Uses the same type icons and badge texts as showOwn, but every matched type puts the
         * lock icon in the operate slot.
         */
        public void showLock(ProductSourceBean data) {
            switch (data.type) {
                case "vod":

                    tvTrial.setText("试看");

                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "voice":
                    tvTrial.setText("试听");

                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;

                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
            }
        }
    }


    /**
     * Header row that shows only the item's name as its label.
     */
    class GroupViewHolder extends BaseViewHolder<ProductSourceBean> {
        @BindView(R.id.tv_label)
        TextView tvLabel;

        public GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log_group);
            ButterKnife.bind(this, itemView);
            // The color does not depend on the item, so it is set once per holder here rather than
            // on each bind.
            tvLabel.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvLabel.setText(data.name);

        }
    }
}
