/*
 * Holds the search page state: page texts and hot words from the pool, plus a history list. load
 * fills the history, and addHistory and clearHistory write it straight back to the pool.
 * getSearchResult loads a fresh StoresViewModel on every call, so results always come from the
 * current shop list.
 */
package com.eldatia.shgzz.app.units.stores_product.viewmodel;

import android.content.Context;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.stores.viewmodel.StoresViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop search: hot words from u.stores_product.search, the user's recent keywords under
 * l.stores_product.search_history (newest first), and the shop products whose name holds a keyword.
 */
public class StroesSearchViewModel extends ApiStructure {
    private static final String HISTORY_KEY = "l.stores_product.search_history";
    private static final int HISTORY_MAX = 10;

    private Context context;
    public String hot;
    public String history;
    public List<String> hot_keywords;
    public List<String> history_keywords = new ArrayList<>();

    public StroesSearchViewModel(Context context) {
        this.context = context;
    }

    @Override
    public void load() {
        hot = Pdu.dp.get("u.stores_product.search.hot");
        history = Pdu.dp.get("u.stores_product.search.history");
        hot_keywords = JSON.parseArray(Pdu.dp.get("u.stores_product.search.hot_keywords"), String.class);
        List<String> saved = JSON.parseArray(Pdu.dp.get(HISTORY_KEY), String.class);
        // With nothing saved, the history starts as an empty list, so addHistory can edit it.
        history_keywords = saved == null ? new ArrayList<>() : saved;
    }

    public void addHistory(String keyword) {
        // Removing first moves a repeated keyword to the front instead of listing it twice. With
        // ten saved, adding a new one makes eleven, and the loop drops the entry at index 10,
        // which is the oldest.
        history_keywords.remove(keyword);
        history_keywords.add(0, keyword);
        while (history_keywords.size() > HISTORY_MAX) history_keywords.remove(HISTORY_MAX);
        Pdu.dp.set(HISTORY_KEY, history_keywords);
    }

    public void clearHistory() {
        history_keywords = new ArrayList<>();
        Pdu.dp.set(HISTORY_KEY, history_keywords);
    }

    public List<ProductBean> getSearchResult(String keyword) {
        StoresViewModel stores = new StoresViewModel();
        stores.load();
        List<ProductBean> result = new ArrayList<>();
        for (ProductBean product : stores.products) {
            // Matching is a case-sensitive substring test on the name, and products without a name
            // never match.
            if (product.name != null && product.name.contains(keyword)) result.add(product);
        }
        return result;
    }
}
