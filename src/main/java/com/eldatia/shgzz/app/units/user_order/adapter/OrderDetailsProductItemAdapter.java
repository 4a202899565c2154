/*
 * Shows an order's products in a RecyclerView. The adapter creates one ViewHolder per row, and
 * setData fills in the picture, name, formatted price and count from an OrderDetailsBean.Product.
 * The ViewHolder is public and static, so other adapters can build the same row without this
 * adapter.
 */
package com.eldatia.shgzz.app.units.user_order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.user_order.model.OrderDetailsBean;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;

/**
 * The products of an order: picture, name, price and count (the order page's product row).
 */
public class OrderDetailsProductItemAdapter extends RecyclerArrayAdapter<OrderDetailsBean.Product> {

    public OrderDetailsProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * The product row; the order confirmation shows its products with it too.
     */
    public static class ViewHolder extends BaseViewHolder<OrderDetailsBean.Product> {
        ImageView ivProduct;
        TextView tvName;
        TextView tvPrice;
        TextView tvCount;

        public ViewHolder(ViewGroup parent) {
            // Inflates item_transation_product and looks up the four views once, so setData only
            // has to set values.
            super(parent, R.layout.item_transation_product);
            ivProduct = itemView.findViewById(R.id.iv_product);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvCount = itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void setData(OrderDetailsBean.Product data) {
            ImageLoad.load(getContext(), ivProduct, data.img);
            tvName.setText(data.name);
            // The price string goes through DataStructureHelper's store price format rather than
            // being shown as it arrives.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.price));
            // A count of "2" shows as "x2".
            tvCount.setText("x" + data.count);
        }
    }
}
