/*
 * Binds FactorPromoterBean rows into the item_promote layout for the promoter lists of the factor
 * pages. OnCreateViewHolder makes a fresh ViewHolder for each row, which finds its views once and
 * themes the income text. setData then fills those views from one bean each time a row is bound.
 */
package com.eldatia.shgzz.app.units.factor.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.factor.model.FactorPromoterBean;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;

/**
 * Promoter rows: avatar, name, mobile, commission rate, team size and income.
 */
public class PromoteItemAdapter extends RecyclerArrayAdapter<FactorPromoterBean> {

    public PromoteItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorPromoterBean> {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvMobile;
        TextView tvScale;
        TextView tvAmount;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_promote);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMobile = itemView.findViewById(R.id.tv_mobile);
            tvScale = itemView.findViewById(R.id.tv_scale);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            // The colour is read from the current Theme once, when the holder is made, so a holder
            // that already exists keeps the colour it got then.
            tvAmount.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(FactorPromoterBean data) {
            ImageLoad.loadCircle(getContext(), ivAvatar, data.avatar);
            tvName.setText(data.name);
            tvMobile.setText(data.mobile);
            // Rate and team size share one line. For example, scale "10" and number "3" give 提成比
            // 10%    团队 3人, with both values used as the strings they arrive as.
            tvScale.setText("提成比 " + data.scale + "%    团队 " + data.number + "人");
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
        }
    }
}
