/*
 * Reads the favourites screen's title and tabs in load(), and on request joins the stored
 * favourite entries of a type with their product data. getTab finds a tab by name. getFavorite
 * does not need load() and reads the values again on every call.
 */
package com.eldatia.shgzz.app.units.favorite.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites screen model: title and tabs (key course / question / question_set) from u.favorite,
 * collected products from p.user.favorite.&lt;type&gt;.
 */
public class FavoriteViewModel extends ApiStructure {
    public String title;
    public List<Tab> tab;

    @Override
    public void load() {
        title = Pdu.dp.get("u.favorite.topbar.title");
        tab = JsonUtil.toJSONArray(Pdu.dp.get("u.favorite.topbar.tab"), Tab.class);
    }

    /**
     * The tab with this name, or null.
     */
    public Tab getTab(String name) {
        // Before load(), or with no tabs, this returns null. When two tabs share a name, the first
        // one wins.
        if (tab != null) {
            for (Tab t : tab) {
                if (TextUtils.equals(t.name, name)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The collected products of a type, newest first as the pool lists them; entries without a
     * product in p.product are skipped.
     */
    public List<ProductBean> getFavorite(String type) {
        List<ProductBean> list = new ArrayList<>();
        JSONArray array = Pdu.dp.getJsonArray("p.user.favorite." + type);
        // A type with no list gives an empty list, never null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            // Each entry is read for its "no". For example, entries with no 5 and 7, where only
            // p.product.5 exists, give one bean.
            ProductBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + array.getJSONObject(i).getString("no")), ProductBean.class);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public static class Tab {
        public String key;
        public String name;
    }
}
