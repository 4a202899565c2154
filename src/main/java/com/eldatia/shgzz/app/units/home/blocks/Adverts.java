/*
 * Builds the home-page advert carousel. getViewHolder inflates the block and keeps its holder.
 * bindUI reads the home_banner array from Pdu.dp, drops entries that canShowSubject rejects for
 * the constructor's subject, and feeds the rest to an MZBannerView whose pages BannerViewHolder
 * draws. Tapping a page runs that banner's cmd through Pdu.cmd. start and pause act on the holder
 * from the latest getViewHolder call, so they do nothing before that call.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.home.model.Banner;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.MZBannerView.BannerPageClickListener;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Adverts {
    private Context context;
    public ViewHolder viewHolder;
    /**
     * Holds the filtered list from the latest bindUI call that found banner data; stays null until
     * then.
     */
    public List<Banner> oldBanner = null;
    private String subject;

    public Adverts(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.blocks_advertis, parent, false);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Returns true only when at least one banner survives the subject filter. With no data,
     * visibility and pages are left as they were; with data but none left after filtering, the
     * block is hidden.
     */
    public boolean bindUI(ViewHolder holder) {
        MZBannerView bv = holder.banner;
        // 按 345:145 的比例根据屏幕宽度计算 banner 高度
        float coefficient = 1.0f * DisplayUtil.dip2px(context, 345) / DisplayUtil.dip2px(context,
                145);
        // On a 1080 px wide window the coefficient is about 2.379, which gives 1080 / 2.379 ≈ 453
        // px; the two dip2px calls cancel out apart from rounding.
        float bannerHeight = 1.0F * DisplayUtil.getWindowWidth(context) / coefficient;
        // The cast requires the banner's parent in blocks_advertis to be a LinearLayout; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams)
                bv.getLayoutParams();
        bannerLayoutParams.height = (int) bannerHeight;
        bv.setLayoutParams(bannerLayoutParams);

        boolean haveBanner = false;
        JSONArray bannerList = Pdu.dp.getJsonArray("p.advertising.home_banner");
        if (bannerList != null && bannerList.size() > 0) {
            final List<Banner> bs = bannerList.toJavaList(Banner.class);
            // 过滤主题
            for (int i = 0; i < bs.size(); i++) {
                Banner b = bs.get(i);
                if (!b.canShowSubject(subject)) {
                    // Stepping i back after a removal rechecks the element that shifted into slot
                    // i, so consecutive rejected banners are all removed.
                    bs.remove(i);
                    i--;
                }
            }

            if (oldBanner == null) {
                oldBanner = new ArrayList<Banner>();
            }
            oldBanner = bs;

            if (bs.size() > 0) {
                // 设置点击事件
                bv.setBannerPageClickListener(new BannerPageClickListener() {
                    @Override
                    public void onPageClick(View view, int position) {
                        Log.e("ok", "cmd = " + bs.get(position).cmd);
                        if (TextUtils.isEmpty(bs.get(position).cmd)) {
                            return;
                        }

                        // For webview commands, the value of p.user.profile.uniquecode is appended
                        // directly to the end of cmd, with no separator.
                        if (bs.get(position).cmd.contains("openUnit://webview")) {
                            Pdu.cmd.run(context, bs.get(position).cmd + Pdu.dp.get("p.user.profile" +
                                    ".uniquecode"));
                        } else {
                            Pdu.cmd.run(context, bs.get(position).cmd);
                        }
                    }
                });

                // A single page gets no indicator and no delay setting; two or more pages get a
                // 6000 ms auto-play delay and the point indicator drawables.
                if (bs.size() == 1) {
                    // 隐藏指示器
                    bv.setIndicatorVisible(false);
                } else {
                    // 设置自动播放间隔
                    bv.setDelayedTime(6000);
                    bv.setIndicatorRes(R.drawable.banner_point_normal, R.drawable.banner_point_focus);
                    // 是否显示指示器
                    bv.setIndicatorVisible(true);
                }
                bv.setVisibility(View.VISIBLE);
                ViewHolderHelper.setRvVisibility(true, holder.itemView);
                bv.setPages(bs, new MZHolderCreator() {
                    @Override
                    public MZViewHolder createViewHolder() {
                        return new BannerViewHolder();
                    }
                });
                haveBanner = true;
            } else {
                ViewHolderHelper.setRvVisibility(false, holder.itemView);
            }
            // Pausing before starting restarts playback; this runs whenever banner data existed,
            // even if filtering left nothing to show.
            bv.pause();
            bv.start();

        }
        return haveBanner;
    }

    /**
     * 比较两个banner数据是否一致
     *
     * @param list1 原始
     * @param list2 现在
     * @return true表示相等
     */
    private static boolean compare(List<Banner> list1, List<Banner> list2) {
        // Sizes must match and each position's img must be equal; other fields such as cmd are
        // ignored, and a null img in list1 throws NullPointerException.
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).img.equals(list2.get(i).img)) {
                return false;
            }
        }

        return true;
    }

    public void start() {
        if (viewHolder != null && viewHolder.banner != null) {
            viewHolder.banner.start();
        }
    }

    public void pause() {
        if (viewHolder != null && viewHolder.banner != null) {
            viewHolder.banner.pause();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.banner)
        MZBannerView banner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 创建banner页面的View，并绑定数据
     */
    private class BannerViewHolder implements MZViewHolder<Banner> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            // Loads the page's img as a rounded image into the view that createView set on this
            // same holder instance.
            ImageLoad.loadRound(context,mImageView, data.img);
        }
    }
}
