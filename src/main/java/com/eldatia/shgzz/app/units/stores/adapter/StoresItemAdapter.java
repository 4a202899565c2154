/*
 * Lists shop products with one holder type. Each ViewHolder inflates item_stores and tints the tag
 * and price from the current Theme once, when it is created. On every bind it loads the rounded
 * cover, fills the texts and takes the price string from DataStructureHelper. The spacing
 * decoration only hands its space to the order list adapter's decoration.
 */
package com.eldatia.shgzz.app.units.stores.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.units.user_order.adapter.OrderListItemAdapter;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;

/**
 * Shop product rows: cover, tag, name, price and number of buyers.
 */
public class StoresItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public StoresItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Space around every row, with no doubled gap between neighbours.
     */
    public static class SpaceItemDecoration extends OrderListItemAdapter.SpaceItemDecoration {

        public SpaceItemDecoration(int space) {
            super(space);
        }
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        ImageView ivCover;
        SuperButton tvType;
        TextView tvName;
        TextView tvPrice;
        TextView tvBuyNumber;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_stores);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvType = itemView.findViewById(R.id.tv_type);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvBuyNumber = itemView.findViewById(R.id.tv_buy_number);
            // Theme colours are applied here once per holder and are not reset in setData. Rows
            // keep them across binds, and a theme change shows only on newly created holders.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // A null or empty tag hides the tag button with GONE, so rows without a tag lose the
            // space it would take.
            tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);
            tvName.setText(data.name);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
            // view_number is shown as the buyer count followed by a fixed suffix. When it is empty
            // the text is cleared, so a reused row does not keep another product's count.
            tvBuyNumber.setText(TextUtils.isEmpty(data.view_number) ? "" : data.view_number + "人已购买");
        }
    }
}
