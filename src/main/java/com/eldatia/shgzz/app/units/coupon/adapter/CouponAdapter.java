/*
 * Binds CouponBean rows into item_coupon cards and reports row taps by data position. The static
 * bind fills a card in whatever colour it is given, which lets CouponUseAdapter reuse the same
 * layout. This adapter chooses the colour on each bind from its normal flag. SpaceItemDecoration
 * spaces the cards vertically, and CouponUseAdapter's decoration inherits it.
 */
package com.eldatia.shgzz.app.units.coupon.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.CouponBean;
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils;

/**
 * Coupon cards in the coupon type's colour: the normal colour for usable coupons, the disable
 * colour for used or expired ones.
 */
public class CouponAdapter extends RecyclerArrayAdapter<CouponBean> {

    /**
     * Set once per adapter rather than per coupon, so every card in one list uses the same colour
     * getter.
     */
    private final boolean normal;
    private OnItemOperationListener onItemOperationListener;

    public CouponAdapter(Context context, boolean normal) {
        super(context);
        this.normal = normal;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnItemOperationListener(OnItemOperationListener onItemOperationListener) {
        this.onItemOperationListener = onItemOperationListener;
    }

    public interface OnItemOperationListener {
        void onItemClick(int position);

        void onOperationClick(int position);
    }

    /**
     * Fills an item_coupon row: value, unit and condition on the coloured left part, name, period
     * and type on the right.
     */
    public static void bind(View itemView, CouponBean data, int color) {
        View left = itemView.findViewById(R.id.linear_left);
        // The left part becomes a rounded shape of radius 8 in the given colour. The type text
        // below takes the same colour, so the two always match.
        left.setBackground(ThemeShapeUtils.getRoundDrawable(itemView.getContext(), 8, color));
        ((TextView) itemView.findViewById(R.id.tv_amount)).setText(data.value);
        ((TextView) itemView.findViewById(R.id.tv_unit)).setText(data.getShowUnit());
        TextView condition = itemView.findViewById(R.id.tv_condition);
        condition.setText(data.getShowLimit());
        // Hidden with GONE when getShowLimit is null or empty, so a coupon with no condition shows
        // no blank line.
        condition.setVisibility(TextUtils.isEmpty(data.getShowLimit()) ? View.GONE : View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(data.name);
        ((TextView) itemView.findViewById(R.id.tv_time)).setText(data.getShowPeriod());
        TextView type = itemView.findViewById(R.id.tv_type);
        type.setText(data.getShowType());
        type.setTextColor(color);
    }

    /**
     * Vertical list spacing: space on the left, right and above every card, and below the last.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            // Only the last card gets bottom space, so cards are separated by a single gap. With
            // space 12, every card has 12 above it, and the last also has 12 below. The layout
            // position is compared with the adapter's full item count.
            outRect.bottom = parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1 ? space : 0;
        }
    }

    class ViewHolder extends BaseViewHolder<CouponBean> {

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_coupon);
        }

        @Override
        public void setData(CouponBean data) {
            // The colour is picked on each bind from the adapter-wide flag, not from the coupon's
            // own state.
            bind(itemView, data, normal ? data.getNormalColor() : data.getDisableColor());
            itemView.setOnClickListener(v -> {
                if (onItemOperationListener != null) {
                    // The listener and the position are both read at tap time, not at bind time.
                    onItemOperationListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
