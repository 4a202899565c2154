/*
 * Shows a list of group-buy members, with one row per member holding a circular avatar, a
 * nickname, a highlighted count of people still needed and a join button. The owner sets the group
 * total and the mixed flag on the adapter, and each row reads both when it binds, so set them
 * before the data is shown or refresh afterwards. A tap on the button goes to the item click
 * listener with the row's data position.
 */
package com.eldatia.shgzz.app.units.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.MixedUserBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.StringUtils;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class ProductMixedAdapter extends RecyclerArrayAdapter<MixedUserBean> {
    //对应的课程拼团总人数
    private int all;

    public ProductMixedAdapter(Context context) {
        super(context);
    }

    /**
     * When true, every row hides its join button; when false, the button is visible.
     */
    private boolean mixed;

    public void setAllNumber(int all) {
        this.all = all;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<MixedUserBean> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.tv_times)
        TextView tvTimes;
        @BindView(R.id.btn_confirm)
        SuperButton btnConfirm;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_product_mixed);
            ButterKnife.bind(this, itemView);
            // The button takes the theme's primary color normally and primaryDark while pressed.
            btnConfirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                    .setUseShape();
        }

        @Override
        public void setData(MixedUserBean data) {
            ImageLoad.loadCircle(getContext(), ivCover, data.portrait);
            tvUserName.setText(data.nickname);
            // The highlight starts at index 2, just after the two-character prefix, and spans the
            // digits of the count; for a count of 3 the text is 还差3人拼成 and the range 2 to 3 colors
            // only the digit 3.
            tvTips.setText(
                    StringUtils.changeColor("还差" + data.need(all) + "人拼成",
                            2,
                            (data.need(all) + "").length() + 2,
                            Theme.instance().color(R.color.secondary)));
            btnConfirm.setVisibility(mixed ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(v -> {

            });
            // The listener is set again on each bind and reads the position only when tapped, so a
            // recycled row reports its current item; nothing happens if no listener is registered.
            btnConfirm.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
