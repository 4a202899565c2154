/*
 * Builds and binds the home page's menu block. getViewHolder inflates it. bindUI turns the menu
 * list into MenuBean objects and drops those that fail canShow or canShowSubject for this subject.
 * It shows the rest in a four-column grid, where a tap runs the item's cmd. MenuItemAdapter draws
 * an icon and a name for each item.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.home.model.BlockType;
import com.eldatia.shgzz.app.units.home.model.MenuBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.ViewHolderHelper;

import java.util.List;

/**
 * desc   : 首页菜单区块 (金刚区): the icons of "p.advertising.home_menu" allowed for the user and the
 * subject; a tap runs the item's cmd.
 */
public class Menu {
    private Context context;
    private String subject;
    public ViewHolder viewHolder;

    public Menu(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_menu, parent, false));
        return viewHolder;
    }

    /**
     * Returns false and hides the row when no menu item is left after filtering.
     */
    public boolean bindUI(ViewHolder viewHolder, BlockType blockType) {
        JSONArray menuArray = Pdu.dp.getJsonArray("p.advertising.home_menu");
        // An absent list leaves menus null, which both the loop and the test below allow for.
        List<MenuBean> menus = menuArray == null ? null : menuArray.toJavaList(MenuBean.class);
        for (int i = 0; menus != null && i < menus.size(); i++) {
            if (!menus.get(i).canShow() || !menus.get(i).canShowSubject(subject)) {
                // After a removal, i is stepped back so the item that moved into slot i is checked
                // too. For example, [A, B, C] with A and B hidden removes A at 0, then B at 0
                // again, and keeps C.
                menus.remove(i);
                i--;
            }
        }
        // A null or empty list after filtering hides the row and returns false before any adapter
        // is made.
        if (menus == null || menus.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        ViewHolderHelper.setRvVisibility(true, viewHolder.itemView);
        MenuItemAdapter adapter = new MenuItemAdapter(context);
        // The grid has four fixed columns, so six items take two rows.
        viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        viewHolder.recyclerView.setAdapter(adapter);
        adapter.addAll(menus);
        // The cmd is read when tapped, from the adapter's item at that position.
        adapter.setOnItemClickListener(position -> Pdu.cmd.run(context, adapter.getItem(position).cmd));
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    public static class MenuItemAdapter extends RecyclerArrayAdapter<MenuBean> {
        public MenuItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<MenuBean> {
            ImageView ivIcon;
            TextView tvName;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blocks_menu);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvName = itemView.findViewById(R.id.tv_name);
            }

            @Override
            public void setData(MenuBean data) {
                // The icon and name come straight from the bean, with no theming.
                ImageLoad.load(getContext(), ivIcon, data.icon);
                tvName.setText(data.name);
            }
        }
    }
}
