/*
 * Shows wallet records as list rows. The adapter gives every row the same ViewHolder, built from
 * the record layout, and the list framework then passes each holder a RecordBean through setData.
 * setData fills the title, time and amount views from it.
 */
package com.eldatia.shgzz.app.units.user_wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.user_wallet.model.RecordBean;

/**
 * Wallet records: what (description, else reason), when, and the signed amount.
 */
public class WalletAdapter extends RecyclerArrayAdapter<RecordBean> {

    public WalletAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same holder, so all rows share one layout.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<RecordBean> {
        TextView tvTitle;
        TextView tvTime;
        TextView tvMoney;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_wallet_record);
            // The three views are looked up once per holder and reused for every record later
            // bound to it.
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }

        @Override
        public void setData(RecordBean data) {
            // A null or empty description falls back to reason, e.g. description "" with reason
            // "Refund" shows "Refund".
            tvTitle.setText(TextUtils.isEmpty(data.description) ? data.reason : data.description);
            tvTime.setText(data.created);
            tvMoney.setText(data.money);
        }
    }
}
