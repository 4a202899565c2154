/*
 * Binds AddressBean rows into item_address views for an EasyRecyclerView list. Edit-button taps
 * and row taps go to one listener, reported by data position. Theme colours are applied once, when
 * a holder is created, not on each bind, because they do not depend on the row.
 */
package com.eldatia.shgzz.app.units.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.AddressBean;
import com.eldatia.shgzz.app.units.user_order.adapter.OrderListItemAdapter;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;

/**
 * Address rows: consignee, mobile, default tag, full address and an edit button.
 */
public class AddressItemAdapter extends RecyclerArrayAdapter<AddressBean> {

    /**
     * Read when a tap happens, not when a row is bound, so a listener set after binding still
     * receives taps; with none set, taps do nothing.
     */
    private OnItemClickListener listener;

    public AddressItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onEdit(int position);

        void onItemClick(int position);
    }

    /**
     * Vertical list spacing: space on the left, right and below every row, and above the first.
     */
    public static class SpaceItemDecoration extends OrderListItemAdapter.SpaceItemDecoration {

        public SpaceItemDecoration(int space) {
            super(space);
        }
    }

    /**
     * Holders are reused across rows; setData runs again for each row and replaces both click
     * listeners every time.
     */
    class ViewHolder extends BaseViewHolder<AddressBean> {
        TextView tvName;
        TextView tvMobile;
        TextView tvDefault;
        TextView tvAddress;
        TextView btnEdit;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_address);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMobile = itemView.findViewById(R.id.tv_mobile);
            tvDefault = itemView.findViewById(R.id.tv_default);
            tvAddress = itemView.findViewById(R.id.tv_address);
            btnEdit = itemView.findViewById(R.id.btn_edit);
            tvDefault.setBackground(ThemeShapeUtils.getRound(getContext(), 3, R.color.primary));
            btnEdit.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(AddressBean data) {
            tvName.setText(data.consignee);
            tvMobile.setText(data.privacyMobile());
            // GONE rather than INVISIBLE, so rows that are not the default take no space for the
            // tag.
            tvDefault.setVisibility(data.isDefault ? View.VISIBLE : View.GONE);
            // The two parts are joined by string concatenation with no separator; a null part
            // becomes the text null.
            tvAddress.setText(data.text + data.address);
            btnEdit.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is read at tap time, so it matches the row's current place even
                    // if items moved after binding.
                    listener.onEdit(getDataPosition());
                }
            });
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
