/*
 * Renders a home-page block of physical products. getViewHolder inflates the block layout. bindUI
 * then chooses a horizontal grid adapter or a vertical line adapter from the block's overflow
 * option, fills the title and "more" button from page config, and turns an array of product keys
 * from Pdu.dp into ProductBean items. The block is hidden when no product resolves. A tap on an
 * item runs an openUnit command carrying that product's no.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.units.home.model.BlockType;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class PhysicalGoods {

    /**
     * Holds the holder most recently made by getViewHolder. bindUI works on whatever holder it is
     * passed, which need not be this one.
     */
    public ViewHolder viewHolder;

    private String subject;
    private Context context;

    public PhysicalGoods(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_physical_goods, parent, false));
        return viewHolder;
    }

    /**
     * Returns true only when at least one product was resolved and shown; false means the block
     * was hidden. Each call installs a fresh adapter, so a recycled holder can switch between grid
     * and line layouts.
     */
    public boolean bindUI(ViewHolder viewHolder, BlockType blockType) {
        // TextUtils.equals accepts null. An overflow of "roll" gives a horizontal strip of grid
        // cards, and any other value, including null, gives a vertical list. blockType.options
        // itself is dereferenced, so it must be present.
        if (TextUtils.equals(blockType.options.overflow, "roll")) {
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.recyclerView.setAdapter(new PhysicalGoodsGridItemAdapter(context));
        } else {
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            viewHolder.recyclerView.setAdapter(new PhysicalGoodsLineItemAdapter(context));
        }

        // The title, button text and button command all come from this one config object. The
        // click lambda reads "right.cmd" from it each time the button is tapped.
        JSONObject blocks_stores = Pdu.dp.getJsonObject("u.home.main.blocks_stores");
        viewHolder.tvTitle.setText(JsonUtil.getJsonData(blocks_stores, "label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(blocks_stores, "right.text"));
        viewHolder.btnMore.setOnClickListener(v -> Pdu.cmd.run(context, JsonUtil.getJsonData(blocks_stores, "right.cmd")));

        // The config holds product keys, not products. A key k is resolved from "p.product." + k,
        // so the array ["a", "b"] reads p.product.a and then p.product.b.
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.home_block.physicalgoods");
        // A missing or empty key array hides the whole block and leaves the new adapter empty.
        if (jsonArray == null || jsonArray.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        List<ProductBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = Pdu.dp.getJsonObject("p.product." + jsonArray.get(i));
            // A key with no stored product is skipped. For example, 3 keys with one unresolved
            // give a list of 2.
            if (jsonObject == null) continue;
            // Each entry is serialized back to a JSON string and parsed as a ProductBean, which
            // maps its fields onto the bean.
            list.add(JSON.parseObject(jsonObject.toJSONString(), ProductBean.class));
        }
        // If every key failed to resolve, the block is hidden just as for an empty array.
        if (list.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        // The block is made visible before the adapter is filled. clear runs on the freshly set
        // adapter before addAll, so items never pile up across binds.
        ViewHolderHelper.setRvVisibility(true, viewHolder.itemView);
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(list);
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
            if (viewHolder.recyclerView.getAdapter() instanceof PhysicalGoodsGridItemAdapter) {
                Pdu.cmd.run(context, "openUnit://stores_product?no=" + ((PhysicalGoodsGridItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position).no);
            } else {
                Pdu.cmd.run(context, "openUnit://stores_product?no=" + ((PhysicalGoodsLineItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position).no);
            }
        });
        return true;
    }

    /**
     * An inner holder for the block layout; its constructor binds the title, button and recycler
     * view through ButterKnife.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rv)
        RecyclerView recyclerView;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_more)
        TextView btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A grid card adapter used for the horizontal "roll" layout. Each card shows a cover, a tag
     * badge, a name and a price.
     */
    public static class PhysicalGoodsGridItemAdapter extends RecyclerArrayAdapter<ProductBean> {
        public PhysicalGoodsGridItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder inflates the grid item layout through the BaseViewHolder
            // constructor.
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.iv_cover)
            ImageView ivCover;
            @BindView(R.id.tv_type)
            SuperButton tvType;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_price)
            TextView tvPrice;


            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blocks_physical_goods_grid);
                ButterKnife.bind(this, itemView);
                // The price colour is read from the theme once, when the holder is built. A holder
                // keeps that colour across every later setData.
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            }

            @Override
            public void setData(ProductBean data) {
                ImageLoad.loadRound(getContext(), ivCover, data.img);
                // The tag badge is hidden when the tag is null or empty. Its text is set either
                // way.
                tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
                tvType.setText(data.tag);
                tvName.setText(data.name);
                // The price string is built from the whole bean by DataStructureHelper, not from a
                // single field.
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
            }
        }
    }

    /**
     * A vertical list adapter used for any overflow other than "roll". Beyond the grid card, it
     * shows the summary and a buy count.
     */
    public static class PhysicalGoodsLineItemAdapter extends RecyclerArrayAdapter<ProductBean> {
        public PhysicalGoodsLineItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.iv_cover)
            ImageView ivCover;
            @BindView(R.id.tv_type)
            SuperButton tvType;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_price)
            TextView tvPrice;
            @BindView(R.id.tv_buy_number)
            TextView tvBuyNumber;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blocks_physical_goods_line);
                ButterKnife.bind(this, itemView);
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            }

            @Override
            public void setData(ProductBean data) {
                ImageLoad.loadRound(getContext(), ivCover, data.img);
                tvType.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
                tvType.setText(data.tag);
                // view_number is compared as text. Null, empty or "0" leaves the label blank,
                // while "35" shows "35人已购买" ("35 people have bought"). "00" is not equal to "0",
                // so it would still display.
                if (TextUtils.isEmpty(data.view_number) || TextUtils.equals("0", data.view_number)) {
                    tvBuyNumber.setText("");
                } else {
                    tvBuyNumber.setText(data.view_number + "人已购买");
                }
                tvName.setText(data.name);
                tvDesc.setText(data.summary);
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
            }
        }
    }
}
