/*
 * Drives the cart list and keeps each row's selection and quantity inside its ProductBean. Because
 * of this, checkAll, getChecks, isCheckAll and total always read the rows' current state. Each
 * bind attaches fresh click handlers that change the bean, refresh the row and then report to
 * cartOperateListener, which is skipped when null. Spacing comes from the order list adapter's
 * decoration.
 */
package com.eldatia.shgzz.app.units.stores_product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.units.user_order.adapter.OrderListItemAdapter;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart rows: check box, cover, name, price, quantity stepper and delete. Checks live in
 * ProductBean.check, quantities in ProductBean.buyNumber.
 */
public class CartItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public CartOperateListener cartOperateListener;

    public CartItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Sets every item, not only the visible ones, and then redraws the whole list.
     */
    public void checkAll(boolean check) {
        for (ProductBean product : getAllData()) product.check = check;
        notifyDataSetChanged();
    }

    /**
     * An empty cart never counts as all checked, so a select-all box stays off when there is
     * nothing to select.
     */
    public boolean isCheckAll() {
        return getCount() > 0 && getChecks().size() == getCount();
    }

    public List<ProductBean> getChecks() {
        List<ProductBean> checks = new ArrayList<>();
        for (ProductBean product : getAllData()) {
            if (product.check) checks.add(product);
        }
        return checks;
    }

    /**
     * Sum of price times quantity of the checked items.
     */
    public double total() {
        // Each checked item's unit amount is a string from buildProductCase, and an empty amount
        // is skipped. For example, amounts 19.9 and 5 with quantities 2 and 3 give 19.9×2 + 5×3 =
        // 54.8. The result is a plain double with no rounding here.
        double total = 0;
        for (ProductBean product : getChecks()) {
            String amount = DataStructureHelper.getInstance(getContext()).buildProductCase(product).amount;
            if (!TextUtils.isEmpty(amount)) total += Double.parseDouble(amount) * product.buyNumber;
        }
        return total;
    }

    public interface CartOperateListener {
        void onDelete(ProductBean data);

        void onCheck(ProductBean data);

        /**
         * isActive is true for a plus click and false for a minus click.
         */
        void onQuantityChanged(boolean isActive, ProductBean data);

        void onItemClick(ProductBean data);
    }

    /**
     * Space at the sides and below every row, and above the first.
     */
    public static class SpaceItemDecoration extends OrderListItemAdapter.SpaceItemDecoration {

        public SpaceItemDecoration(int space) {
            super(space);
        }
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        ImageView ivCheck;
        ImageView ivCover;
        TextView tvName;
        TextView tvPrice;
        TextView btnMinus;
        TextView tvNumber;
        TextView btnPlus;
        TextView btnDelete;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_cart);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            btnMinus = itemView.findViewById(R.id.btn_minus);
            tvNumber = itemView.findViewById(R.id.tv_number);
            btnPlus = itemView.findViewById(R.id.btn_plus);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            ivCheck.setImageBitmap(Theme.instance().icon(data.check ? R.drawable.ic_btn_select : R.drawable.ic_btn_normal));
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvName.setText(data.name);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
            tvNumber.setText(String.valueOf(data.buyNumber));
            // Listeners are replaced on every bind, so each closure holds the item this reused
            // holder currently shows. A check click flips the bean, redraws only this row, and
            // only then tells the listener, so the listener sees the new state.
            ivCheck.setOnClickListener(v -> {
                data.check = !data.check;
                notifyItemChanged(getDataPosition());
                if (cartOperateListener != null) cartOperateListener.onCheck(data);
            });
            btnPlus.setOnClickListener(v -> changeQuantity(data, 1));
            btnMinus.setOnClickListener(v -> {
                // Minus does nothing at a quantity of 1, so the stepper never goes below one.
                if (data.buyNumber > 1) changeQuantity(data, -1);
            });
            btnDelete.setOnClickListener(v -> {
                if (cartOperateListener != null) cartOperateListener.onDelete(data);
            });
            itemView.setOnClickListener(v -> {
                if (cartOperateListener != null) cartOperateListener.onItemClick(data);
            });
        }

        /**
         * Changes the bean and the number text in place without notifying the adapter, so the rest
         * of the row stays as bound. The listener learns the direction from the sign of step.
         */
        private void changeQuantity(ProductBean data, int step) {
            data.buyNumber += step;
            tvNumber.setText(String.valueOf(data.buyNumber));
            if (cartOperateListener != null) cartOperateListener.onQuantityChanged(step > 0, data);
        }
    }
}
