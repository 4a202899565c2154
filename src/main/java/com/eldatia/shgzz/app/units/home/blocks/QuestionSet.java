/*
 * Builds the home-screen question-set block, with a header and 'more' button taken from Pdu data,
 * plus a vertical list of products chosen for the user's subject group. getViewHolder must run
 * before bindUI, because it creates the adapter that bindUI attaches to the inner list. bindUI
 * loads each listed product from Pdu data and drops those that fail canShowSubject for this
 * block's subject. It returns whether the block ends up shown. The nested adapter renders each
 * product as its name, its summary and a price built by DataStructureHelper.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.units.home.Home;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 首页题集区块
 */
public class QuestionSet {
    private Context context;
    private QuestionSetItemAdapter adapter;
    /**
     * Subject passed at construction; bindUI uses it to filter products through canShowSubject.
     */
    private String subject;

    public QuestionSet(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    /**
     * Each call creates a fresh adapter and holder and stores both, so a later bindUI attaches
     * whichever adapter was made last.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new QuestionSetItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_question_set, parent, false));
        return viewHolder;
    }

    /**
     * Returns true only when at least one product survives loading and filtering; on false the
     * block's root view is hidden through ViewHolderHelper. The header text, the more-button
     * command and the adapter are set before the data checks, so they are in place even when the
     * block ends hidden.
     */
    public boolean bindUI(ViewHolder viewHolder) {
        JSONObject jsonObject = Pdu.dp.getJsonObject("u.home.main.blocks_question_set");
        viewHolder.tvTitle.setText(JsonUtil.getJsonData(jsonObject,"label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(jsonObject,"right.text"));
        viewHolder.btnMore.setOnClickListener(v->Pdu.cmd.run(context, JsonUtil.getJsonData(jsonObject,"right.cmd")));

        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        // The list key is built by concatenation from the user's subject group: a group of "g1"
        // reads "p.home_block.question_set.g1", and a null group becomes the text "null" in the
        // key.
        String subjectgroup = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.home_block.question_set." + subjectgroup);

        if (jsonArray == null || jsonArray.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        List<ProductBean> productBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each array entry is turned into a product key by concatenation. Entries with no
            // product object in Pdu data are skipped rather than failing the block.
            String productKey = "p.product." + jsonArray.get(i);
            JSONObject jsonObjectP = Pdu.dp.getJsonObject(productKey);
            if (jsonObjectP == null) continue;
            ProductBean productBean = JSON.parseObject(jsonObjectP.toJSONString(), ProductBean.class);
            productBeans.add(productBean);
        }

        // Removing in place and stepping i back keeps the next item from being skipped. For
        // [A,B,C] with A rejected, B shifts to index 0 and i returns to 0 before the next check.
        for (int i = 0; i < productBeans.size(); i++) {
            if (!productBeans.get(i).canShowSubject(this.subject)) {
                productBeans.remove(i);
                i--;
            }
        }

        if (productBeans.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(productBeans);
        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
            // The product is looked up at click time through the list's current adapter. The click
            // opens the question-set unit with that product's no as the query value.
            String cmd = "openUnit://question_set?no=" + ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position).no;
            Pdu.cmd.run(context, cmd);
        });
        ViewHolderHelper.setRvVisibility(true, viewHolder.itemView);
        return true;
    }

    /**
     * Holder from the latest getViewHolder call; bindUI works on the holder passed to it, not on
     * this field.
     */
    public ViewHolder viewHolder;

   public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_more)
        TextView btnMore;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Static, so it needs no outer instance. Its row holder reuses the names ViewHolder and
     * tvTitle but inflates a different layout from the block holder.
     */
    public static class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {
        public QuestionSetItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_price)
            TextView tvPrice;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_question_set);
                ButterKnife.bind(this, itemView);
                // The price colour is taken from the Theme's secondary colour once, when a row is
                // created, and setData never resets it.
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));

            }

            @Override
            public void setData(ProductBean data) {
                tvDesc.setText(data.summary);
                tvTitle.setText(data.name);

                // A new Home instance is passed to buildPrice on every bind of a row.
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Home(), data));
            }
        }
    }
}
