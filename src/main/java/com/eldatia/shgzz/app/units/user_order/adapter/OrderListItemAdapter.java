/*
 * Binds OrderListBean rows into the order list. Each row shows the order number, status name,
 * creation time, formatted amount, and the first product's name and picture. SpaceItemDecoration
 * is a separate RecyclerView decoration for spacing the rows; it holds only the spacing in pixels.
 */
package com.eldatia.shgzz.app.units.user_order.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.user_order.model.OrderDetailsBean;
import com.eldatia.shgzz.app.units.user_order.model.OrderListBean;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;

/**
 * Order list rows: order number, status, first product, time and amount.
 */
public class OrderListItemAdapter extends RecyclerArrayAdapter<OrderListBean> {

    public OrderListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Vertical list spacing: space on the left, right and below every row, and above the first.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Offset in pixels, applied to the left, right and bottom of every row.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Only the first row gets a top gap, because every row already has one below it. With
            // space 16, the first row sits 16 below the list's top, and each later row sits 16
            // below the previous one rather than 32.
            outRect.top = parent.getChildLayoutPosition(view) == 0 ? space : 0;
        }
    }

    class ViewHolder extends BaseViewHolder<OrderListBean> {
        TextView tvOrderNo;
        TextView tvStatus;
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvTime;
        TextView tvAmount;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_list);
            tvOrderNo = itemView.findViewById(R.id.tv_order_no);
            tvStatus = itemView.findViewById(R.id.tv_order_status);
            ivProduct = itemView.findViewById(R.id.iv_product);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvTime = itemView.findViewById(R.id.tv_order_time);
            tvAmount = itemView.findViewById(R.id.tv_order_amount);
        }

        @Override
        public void setData(OrderListBean data) {
            tvOrderNo.setText(data.no);
            tvStatus.setText(data.status_name);
            tvTime.setText(data.created);
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
            // Only the first product is shown. A null or empty products list leaves no product.
            OrderDetailsBean.Product product = data.products == null || data.products.isEmpty() ? null : data.products.get(0);
            tvProductName.setText(product == null ? "" : product.name);
            // Visibility is set on every bind because holders are recycled. Without this, a row
            // with no products would keep the picture of an earlier row.
            ivProduct.setVisibility(product == null ? View.GONE : View.VISIBLE);
            if (product != null) {
                ImageLoad.load(getContext(), ivProduct, product.img);
            }
        }
    }
}
