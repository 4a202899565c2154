/*
 * Shows a course's resource list, where each item's group value selects either a section label row
 * or a playable resource row. Resource rows change their icons, trial button and lock overlay
 * depending on whether the user owns the course (isOwn) and whether the item is free. The item
 * matching focusId and focusType is drawn in the primary colour, and tapping it again does
 * nothing. Clicks are passed to an OnItemOperateListener only on rows whose lock overlay is
 * hidden. refresh and refreshCount change state and then redraw every row.
 */
package com.eldatia.shgzz.app.units.course.adapter;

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
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class CourseLogAdapter  extends RecyclerArrayAdapter<ProductSourceBean> {
    /**
     * Whether the user owns the course; it decides between the owned and the locked-or-trial
     * layout in setData.
     */
    private boolean isOwn;
    /**
     * Together with focusType, this identifies the item currently in focus; a row matches only
     * when both its no and its type are equal.
     */
    private String focusId;
    private String focusType;
    public CourseLogAdapter(Context context,boolean isOwn, String focusId, String focusType) {
        super(context);
        this.isOwn=isOwn;
        this.focusId=focusId;
        this.focusType=focusType;
    }

    /**
     * Changing ownership affects every row's layout and click gating, so the whole list is
     * redrawn.
     */
    public void refresh(boolean isOwn) {
        this.isOwn=isOwn;
        notifyDataSetChanged();
    }
    /**
     * Recomputes each item's counts from the stored progress of productNo, then redraws every row.
     */
    public void refreshCount(String productNo) {
        // buildRecord is given the item itself as its second argument, so each item updates its
        // own counts in place.
        for(int i=0;i<getCount();i++)
            getItem(i).buildRecord(productNo,getItem(i));
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as any item has download == 1 and false for an empty list.
     */
    public boolean canCache(){
        for(int i=0;i<getCount();i++)
            if (getItem(i).download==1) return true;
        return false;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds a resource row; any other value, not only 1, builds a group label
        // row.
        if(viewType==0)
            return new ViewHolder(parent);
        else
            return new GroupViewHolder(parent);
    }

    @Override
    public int getViewType(int position) {
        // The item's group field serves directly as the view type, so it must be 0 for resource
        // rows.
        return getItem(position).group;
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
            // The trial button is styled once, when the holder is created, because recycled
            // holders keep this outline and text colour.
            tvTrial.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvTrial.setTextColor(Theme.instance().color(R.color.primary));
            // The name is capped at the window width minus 140dp, which leaves room for the icons
            // on either side of the row.
            tvName.setMaxWidth(DisplayUtil.getWindowWidth(getContext()) - DisplayUtil.dip2px(getContext(), 140));
        }

        @Override
        public void setData(ProductSourceBean data) {
            //名称
            tvName.setText(data.name);
            // The colour is set in both branches because holders are recycled; otherwise a row
            // that was once highlighted would stay highlighted.
            if(TextUtils.equals(focusId,data.no)&&TextUtils.equals(focusType,data.type)){
                tvName.setTextColor(Theme.instance().color(R.color.primary));
            }else{
                tvName.setTextColor(Theme.instance().color(R.color.common333));
            }
            //描述
            tvDesc.setText(data.buildDesc(isOwn));
            tvDesc.setVisibility(TextUtils.isEmpty(data.buildDesc(false))?View.GONE:View.VISIBLE);
            // When owned, the trial button and the lock overlay are hidden. When not owned, a free
            // item (is_free == 1) shows the trial button and owned-style icons, and any other item
            // shows the lock overlay and lock icon.
            if(isOwn){
                //不显示试听相关，已显示播放图标
                tvTrial.setVisibility(View.GONE);
                lockBackground.setVisibility(View.GONE);
                showOwn(data);
            }
            else{
                tvTrial.setVisibility(data.is_free==1? View.VISIBLE:View.GONE);
                lockBackground.setVisibility(data.is_free==1? View.GONE:View.VISIBLE);
                if(data.is_free==1)
                    showOwn(data);
                else
                    showLock(data);
            }
            // The lock overlay's visibility doubles as the click gate, so locked rows ignore taps.
            // It is checked when the tap happens, after setData has set it for this item.
            itemView.setOnClickListener(v -> {
                if(onItemOperateListener!=null&&lockBackground.getVisibility()==View.GONE) {
                    //还是当前项，不处理
                    if(TextUtils.equals(focusId,data.no)&&TextUtils.equals(focusType,data.type))  return;
                    onItemOperateListener.onItemClick(data);
                }
            });
            // The operate icon follows the same gating as the row but reports onItemButtonClick
            // instead of onItemClick.
            ivOperate.setOnClickListener(v -> {
                if(onItemOperateListener!=null&&lockBackground.getVisibility()==View.GONE){
                    //还是当前项，不处理
                    if(TextUtils.equals(focusId,data.no)&&TextUtils.equals(focusType,data.type)) return;
                    onItemOperateListener.onItemButtonClick(data);
                }
            });

        }
        /**
         * Sets the trial label and type icon for each of the six known types, with a play icon for
         * media and ebooks and a do icon for practice and exams. An unknown type matches no case,
         * so a recycled holder keeps the previous item's label and icons.
         */
        public void showOwn(ProductSourceBean data){
            switch (data.type){
                case "vod"://点播
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "voice"://音频
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "ebook"://电纸书
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "live"://直播
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "practice"://练习册
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "exam"://考试
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
            }
        }
        /**
         * Same mapping as showOwn, except that every type gets the lock icon on the operate
         * button.
         */
        public void showLock(ProductSourceBean data){
            switch (data.type){
                case "vod"://点播
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "voice"://音频
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "ebook"://电纸书
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_ebook));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "live"://直播
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "practice"://练习册
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "exam"://考试
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
            }
        }
    }

    class GroupViewHolder extends BaseViewHolder<ProductSourceBean> {
        @BindView(R.id.tv_label)
        TextView tvLabel;

        public GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_log_group);
            ButterKnife.bind(this, itemView);
            // A group row shows only the item's name as its label.
            tvLabel.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvLabel.setText(data.name);
        }
    }

    /**
     * Receives clicks from unlocked, unfocused resource rows: onItemClick for the row and
     * onItemButtonClick for the operate icon.
     */
    public interface  OnItemOperateListener{
        void onItemClick(ProductSourceBean record);
        void onItemButtonClick(ProductSourceBean record);
    }

    /**
     * While this is null, all row and button clicks are ignored.
     */
    private OnItemOperateListener onItemOperateListener;

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener=onItemOperateListener;
    }

}
