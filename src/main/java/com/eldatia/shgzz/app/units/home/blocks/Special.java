/*
 * Builds the home-screen special-topic block: a card whose title, introduction and cover image
 * come from one Pdu object chosen by the user's subject group, plus a list of the products named
 * in that object's content array. getViewHolder must run first, because it creates the adapter
 * that bindUI attaches. Unlike the question-set block, only a missing object hides the card, and
 * an empty or fully filtered product list still returns true. Each product row shows a type icon
 * from DataStructureHelper and the product name.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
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
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 首页专题区块
 */
public class Special {
    private Context context;
    private SpecialItemAdapter adapter;
    private String subject;

    public Special(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    /**
     * Each call makes a new adapter and holder and stores both; bindUI attaches the adapter from
     * the latest call.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new SpecialItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_special, parent, false));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder viewHolder) {
        String subjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        // The key is built by concatenation, so a group of "g1" reads "p.home_block.special.g1".
        JSONObject jsonObject = Pdu.dp.getJsonObject("p.home_block.special." + subjectgroup);

        if (jsonObject == null) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        // The card is shown before any product work, so every return after this point leaves it
        // visible.
        ViewHolderHelper.setRvVisibility(true, viewHolder.itemView);

        viewHolder.tvTitle.setText(JsonUtil.getJsonData(jsonObject, "title"));
        viewHolder.tvDesc.setText(JsonUtil.getJsonData(jsonObject, "introduction"));

        // The cover is loaded from the object's img value through ImageLoad.
        ImageLoad.load(context, viewHolder.ivCover, JsonUtil.getJsonData(jsonObject, "img"));
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        // content is read as a list of strings only when the array is present; a missing array
        // leaves strings null.
        List<String> strings = null;
        if (jsonObject.getJSONArray("content") != null)
            strings = JSON.parseArray(jsonObject.getJSONArray("content").toJSONString(), String.class);

        // With no content entries the card stays shown and the method returns before the adapter
        // is filled.
        if (strings == null || strings.size() <= 0) {
            return true;
        }
        List<ProductBean> productBeans = new ArrayList<>();
        for (int i = 0; i < strings.size(); i++) {
            String productKey = "p.product." + strings.get(i);
            JSONObject jsonObjectP = Pdu.dp.getJsonObject(productKey);
            // Product keys with no object in Pdu data are skipped.
            if (jsonObjectP == null) continue;
            ProductBean productBean = JSON.parseObject(jsonObjectP.toJSONString(), ProductBean.class);
            productBeans.add(productBean);

        }


        // Stepping i back after a removal re-checks the item that shifted into slot i. For [A,B]
        // with A rejected, B moves to index 0 and is checked next.
        for (int i = 0; i < productBeans.size(); i++) {
            if (!productBeans.get(i).canShowSubject(this.subject)) {
                productBeans.remove(i);
                i--;
            }
        }

        // If every product is filtered out, the card still reports shown, but the list is left as
        // it was.
        if (productBeans.size() <= 0) {
            return true;
        }
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(productBeans);
        // item clicks are intentionally ignored
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
        });
        return true;
    }

    /**
     * Holder from the latest getViewHolder call; bindUI acts on the holder it is given.
     */
    public ViewHolder viewHolder;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Static row adapter for products. Its row holder reuses the names ViewHolder and tvTitle but
     * binds the item_blovks_special layout.
     */
    public static class SpecialItemAdapter extends RecyclerArrayAdapter<ProductBean> {
        public SpecialItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.iv_type)
            ImageView ivType;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_special);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(ProductBean data) {

                // The icon is a bitmap that DataStructureHelper builds from the product's type.
                ivType.setImageBitmap(DataStructureHelper.getInstance(getContext()).buildProductIcon(data.type));
                tvTitle.setText(data.name);
            }
        }
    }
}
