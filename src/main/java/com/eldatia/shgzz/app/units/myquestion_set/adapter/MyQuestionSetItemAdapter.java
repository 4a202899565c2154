package com.eldatia.shgzz.app.units.myquestion_set.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Rows of owned question sets: cover, name and the expiry of the user's copy.
 */
public class MyQuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public MyQuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<ProductBean> {
        ImageView ivCover;
        TextView tvName;
        TextView tvDesc;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_course);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvDesc.setTextColor(Theme.instance().color(R.color.common999));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvName.setText(data.name);
            String expiry = data.getExpiry();
            tvDesc.setText(TextUtils.isEmpty(expiry) ? "" : "有效期至" + expiry);
            tvDesc.setVisibility(TextUtils.isEmpty(expiry) ? View.GONE : View.VISIBLE);
        }
    }
}
