/*
 * Shows a mixed list of Objects in one RecyclerView, with product rows and bill lines. getViewType
 * picks the row kind from each item's class, OnCreateViewHolder builds the matching holder, and
 * the coupon line calls the listener set through setOnCouponUseListener.
 */
package com.eldatia.shgzz.app.units.user_transaction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.user_order.adapter.OrderDetailsProductItemAdapter;
import com.eldatia.shgzz.app.units.user_transaction.viewmodel.TransactionViewModel;

/**
 * The order's products followed by its bill lines; tapping the coupon line asks for coupons.
 */
public class TransationItemAdapter extends RecyclerArrayAdapter<Object> {
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_BILL = 1;

    /**
     * Called only from the coupon line. It may stay null, in which case taps on that line do
     * nothing.
     */
    private OnCouponUseListener onCouponUseListener;

    public TransationItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Any item that is not a Product is treated as a bill line, so every such item must be a
        // Bill for the bill holder's setData to accept it.
        return getItem(position) instanceof TransactionViewModel.Product ? TYPE_PRODUCT : TYPE_BILL;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Product rows reuse the order details' public ViewHolder. That holder binds
        // OrderDetailsBean.Product, which TransactionViewModel.Product extends.
        return viewType == TYPE_PRODUCT ? new OrderDetailsProductItemAdapter.ViewHolder(parent) : new BillViewHolder(parent);
    }

    public void setOnCouponUseListener(OnCouponUseListener onCouponUseListener) {
        this.onCouponUseListener = onCouponUseListener;
    }

    public interface OnCouponUseListener {
        void couponUse();
    }

    class BillViewHolder extends BaseViewHolder<TransactionViewModel.Bill> {
        TextView tvLabel;
        TextView tvValue;
        TextView tvArrow;

        BillViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_transation_bill);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvValue = itemView.findViewById(R.id.tv_value);
            tvArrow = itemView.findViewById(R.id.tv_arrow);
        }

        @Override
        public void setData(TransactionViewModel.Bill data) {
            // Only an exact "coupon" type marks the line as tappable and shows its arrow.
            boolean coupon = TextUtils.equals(data.type, "coupon");
            tvLabel.setText(data.text);
            tvValue.setText(data.amount);
            tvArrow.setVisibility(coupon ? View.VISIBLE : View.GONE);
            // Non-coupon rows get a null listener, so a recycled view that once showed the coupon
            // line stops reacting to taps.
            itemView.setOnClickListener(coupon ? v -> {
                if (onCouponUseListener != null) {
                    onCouponUseListener.couponUse();
                }
            } : null);
        }
    }
}
