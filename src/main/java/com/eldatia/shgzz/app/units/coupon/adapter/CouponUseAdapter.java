/*
 * Lets the user pick coupons from a list. The check list holds the chosen beans, and each card
 * shows a selected or normal icon depending on isChecked. A tap toggles that coupon, first
 * clearing the others when multi is false, then redraws every row and notifies the listener.
 * Membership is tested by id. setCheck maps incoming beans to this adapter's own items, so coupons
 * loaded elsewhere can be pre-selected.
 */
package com.eldatia.shgzz.app.units.coupon.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.CouponBean;
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons to choose for an order: several at once when multi, else at most one.
 */
public class CouponUseAdapter extends RecyclerArrayAdapter<CouponBean> {

    private final boolean multi;
    /**
     * Keeps the order of choice and holds the adapter's own bean instances. This is why setCheck
     * swaps each given coupon for its matching item.
     */
    private final ArrayList<CouponBean> check = new ArrayList<>();
    private OnCheckChangedListener onCheckChangedListener;

    public CouponUseAdapter(Context context, boolean multi) {
        super(context);
        this.multi = multi;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * The chosen coupons, in the order they were chosen.
     */
    public ArrayList<CouponBean> getCheck() {
        // Returns the live list, not a copy, so changes made by the caller change what the adapter
        // shows.
        return check;
    }

    /**
     * Marks the coupons of the list that this adapter holds (matched by id).
     */
    public void setCheck(List<CouponBean> list) {
        // Call this after the items are added: coupons with no matching id among the current items
        // are dropped. Example: with items 1, 2, 3 and a list of 2 and 5, only item 2 is checked.
        // The single-choice rule is not applied here; every match is added.
        check.clear();
        if (list != null) {
            for (CouponBean c : list) {
                int i = indexOf(c);
                if (i >= 0) {
                    check.add(getItem(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the selection without telling the listener.
     */
    public void clearCheck() {
        check.clear();
        notifyDataSetChanged();
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener;
    }

    public interface OnCheckChangedListener {
        void onChanged();
    }

    /**
     * Linear scan by id that returns the first match or -1, so setCheck costs items times list
     * size.
     */
    private int indexOf(CouponBean c) {
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.equals(getItem(i).id, c.id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares ids, not object identity, so a different instance with the same id counts as
     * checked.
     */
    private boolean isChecked(CouponBean c) {
        for (CouponBean item : check) {
            if (TextUtils.equals(item.id, c.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vertical list spacing: space on the left, right and above every card, and below the last.
     */
    public static class SpaceItemDecoration extends CouponAdapter.SpaceItemDecoration {

        public SpaceItemDecoration(int space) {
            super(space);
        }
    }

    class ViewHolder extends BaseViewHolder<CouponBean> {
        ImageView ivCheck;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivCheck.setVisibility(View.VISIBLE);
        }

        @Override
        public void setData(CouponBean data) {
            CouponAdapter.bind(itemView, data, data.getNormalColor());
            // Captured at bind time and used by the click handler. It stays current because every
            // toggle calls notifyDataSetChanged, which rebinds all rows.
            boolean checked = isChecked(data);
            ivCheck.setImageBitmap(Theme.instance().icon(checked ? R.drawable.ic_btn_select : R.drawable.ic_btn_normal));
            itemView.setOnClickListener(v -> {
                if (checked) {
                    // remove matches with equals, unlike isChecked's id test. It finds the entry
                    // because check holds the adapter's own instances, added here or by setCheck.
                    check.remove(data);
                } else {
                    if (!multi) {
                        // Single choice: tapping another coupon replaces the previous one, and the
                        // listener still hears only one change.
                        check.clear();
                    }
                    check.add(data);
                }
                // Every row is redrawn, because in single-choice mode another row's icon can
                // change as well.
                notifyDataSetChanged();
                if (onCheckChangedListener != null) {
                    onCheckChangedListener.onChanged();
                }
            });
        }
    }
}
