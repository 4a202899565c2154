/*
 * Lists payment methods and tracks the checked one by its position. Each row shows an icon, a name
 * and a checked or unchecked theme icon. A tap moves the check and rebinds all rows, and check()
 * returns the chosen method.
 */
package com.eldatia.shgzz.app.units.user_transaction.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.user_transaction.viewmodel.TransactionViewModel;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;

/**
 * Payment methods, one of them checked (the first one until the user taps another).
 */
public class PaymentAdapter extends RecyclerArrayAdapter<TransactionViewModel.Payment> {

    /**
     * Position of the checked row. It starts at 0 and changes only through a row tap.
     */
    private int checked = 0;

    public PaymentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * The checked method, or null when there is none.
     */
    public TransactionViewModel.Payment check() {
        // With an empty list, getCount() is 0, so position 0 is out of range and null comes back.
        // With three methods and the second one tapped, it returns item 1.
        return checked < getCount() ? getItem(checked) : null;
    }

    class ViewHolder extends BaseViewHolder<TransactionViewModel.Payment> {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivCheck;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }

        @Override
        public void setData(TransactionViewModel.Payment data) {
            ImageLoad.load(getContext(), ivIcon, data.img);
            tvName.setText(data.name);
            // The icon is chosen on every bind, so a recycled row always shows its own state.
            ivCheck.setImageBitmap(Theme.instance().icon(getDataPosition() == checked ? R.drawable.ic_btn_select : R.drawable.ic_btn_normal));
            itemView.setOnClickListener(v -> {
                checked = getDataPosition();
                // Rebinding every row is what clears the old row's check icon and sets the new
                // one.
                notifyDataSetChanged();
            });
        }
    }
}
