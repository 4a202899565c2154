/*
 * Builds the home-page news block. getViewHolder creates a fresh NewsItemAdapter and inflates the
 * block. bindUI fills the header from the u.home.main.blocks_news config, attaches that adapter to
 * the inner list, then loads p.home_block.news from Pdu.dp and shows only the items that
 * canShowSubject accepts for the constructor's subject. NewsItemAdapter turns each NewsBean into a
 * row and picks a small or large cover from img_type. bindUI needs getViewHolder to have run
 * first, since it attaches the adapter that call created.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.NewsBean;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;

import java.util.List;

public class News {

    private Context context;
    public ViewHolder viewHolder;
    /**
     * Replaced on every getViewHolder call; bindUI attaches whichever adapter was created last.
     */
    private NewsItemAdapter adapter;
    private String subject;

    public News(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new NewsItemAdapter(context);

        View v = LayoutInflater.from(context).inflate(R.layout.blocks_news, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Returns true only when at least one news item passes the subject filter; otherwise the block
     * is hidden through ViewHolderHelper and false is returned.
     */
    public boolean bindUI(ViewHolder viewHolder) {
        JSONObject config = Pdu.dp.getJsonObject("u.home.main.blocks_news");
        viewHolder.tvTitle.setText(JsonUtil.getJsonData(config, "label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(config, "right.text"));
        // The more button reads right.cmd from the config object captured at bind time, and does
        // so only when it is clicked.
        viewHolder.btnMore.setOnClickListener(v -> Pdu.cmd.run(context, JsonUtil.getJsonData(config, "right.cmd")));
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        boolean haveNews = false;
        JSONArray newsArray = Pdu.dp.getJsonArray("p.home_block.news");
        if (newsArray != null && newsArray.size() > 0) {
            List<NewsBean> newsList = newsArray.toJavaList(NewsBean.class);

            // 过滤主题
            for (int i = 0; i < newsList.size(); i++) {
                NewsBean n = newsList.get(i);
                if (!n.canShowSubject(subject)) {
                    // Decrementing i after a removal rechecks the slot the next item shifted into,
                    // so consecutive rejected items are all removed.
                    newsList.remove(i);
                    i--;
                }
            }

            if (newsList.size() <= 0) {
                ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
                return false;
            } else {

                // Clearing before addAll stops a rebind from appending the same items twice; the
                // click handler then looks items up in this refreshed list by position.
                ViewHolderHelper.setRvVisibility(true, viewHolder.itemView);
                ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).clear();
                ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).addAll(newsList);
                ((RecyclerArrayAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
                    // DataStructureHelper turns the item's id into a detail command, which then
                    // runs through Pdu.cmd.
                    String cmd = DataStructureHelper.getInstance(context).buildNewsDetailCmd(adapter.getItem(position).id);
                    Pdu.cmd.run(context, cmd);
                });
                haveNews = true;
            }
        }else{
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
        }

        return haveNews;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.btn_more)
        TextView btnMore;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public static class NewsItemAdapter extends RecyclerArrayAdapter<NewsBean> {

        public NewsItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<NewsBean> {
            @BindView(R.id.iv_cover)
            ImageView ivCover;
            @BindView(R.id.iv_cover_big)
            ImageView ivCoverBig;
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_browse)
            TextView tvBrowse;
            @BindView(R.id.tv_comment)
            TextView tvComment;
            @BindView(R.id.tv_like)
            TextView tvLike;
            @BindView(R.id.btn_like)
            LinearLayout btnLike;
            @BindView(R.id.tv_time)
            TextView tvTime;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blocks_news);

                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(NewsBean data) {
                // An empty img hides both covers whatever img_type says; otherwise img_type 1
                // shows the small cover, 2 the large one, and any other value neither.
                if (TextUtils.isEmpty(data.img)) {
                    ivCover.setVisibility(View.GONE);
                    ivCoverBig.setVisibility(View.GONE);
                } else {
                    switch (data.img_type) {
                        case 1: // 小图
                            ivCover.setVisibility(View.VISIBLE);
                            ivCoverBig.setVisibility(View.GONE);
                            break;
                        case 2: // 大图
                            ivCover.setVisibility(View.GONE);
                            ivCoverBig.setVisibility(View.VISIBLE);
                            break;
                        default:
                            ivCover.setVisibility(View.GONE);
                            ivCoverBig.setVisibility(View.GONE);
                            break;
                    }
                }
                ImageLoad.loadRound(getContext(), ivCover, data.img);
                ImageLoad.loadRound(getContext(), ivCoverBig, data.img);
                tvTitle.setText(data.title);
                // Each count is concatenated with an empty string because setText with an int
                // would be read as a string resource id.
                tvBrowse.setText(data.view_number + "");
                tvComment.setText(data.comment + "");
                tvLike.setText(data.praise + "");
                tvTime.setText(data.time);
            }
        }
    }
}
