/*
 * Shows the products bundled in a package as rows of a rounded cover and a name. Each ViewHolder
 * inflates item_package_product and sets the name colour from the current Theme once, when it is
 * created, so binding only loads the cover and sets the text.
 */
package com.eldatia.shgzz.app.units.stores_product.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;

/**
 * Products contained in a shop package: cover and name.
 */
public class PackageProductItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public PackageProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        ImageView ivCover;
        TextView tvName;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_package_product);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            // Set in the constructor, so the colour holds across binds and is never reset per
            // item.
            tvName.setTextColor(Theme.instance().color(R.color.common333));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvName.setText(data.name);
        }
    }
}
