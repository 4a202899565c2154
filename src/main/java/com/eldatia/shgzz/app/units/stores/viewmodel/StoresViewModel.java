/*
 * Builds the shop tab state from the data pool in one load pass: the top bar texts, the category
 * list, and a filtered product list that getProductByCate then splits per category. Each load also
 * publishes the object through the static getInstance, so other code reads the last loaded state.
 */
package com.eldatia.shgzz.app.units.stores.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shop tab: top bar title and buttons from u.stores, categories from p.stores_tag, and the shop
 * products (p.product entries that belong to a category) per category.
 */
public class StoresViewModel extends ApiStructure {

    private static StoresViewModel instance;

    /**
     * Returns null until some load has finished. Any later load replaces it, including the
     * throwaway loads run by the product and search view models.
     */
    public static StoresViewModel getInstance() {
        return instance;
    }

    public String title;
    public boolean search;
    public boolean cart;
    public List<Category> categories;
    public List<ProductBean> products = new ArrayList<>();

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores.topbar.title");
        JSONObject right = Pdu.dp.getJsonObject("u.stores.topbar.right");
        search = right != null && right.containsKey("search");
        cart = right != null && right.containsKey("cart");
        categories = JSON.parseArray(Pdu.dp.get("p.stores_tag"), Category.class);

        products = new ArrayList<>();
        String result = Pdu.dp.get("p.product");
        // An empty pool value or an empty JSON object leaves products empty. The pool holds each
        // product as a JSON string in a LinkedHashMap, so the products keep their stored order.
        if (!TextUtils.isEmpty(result) && !TextUtils.equals("{}", result)) {
            LinkedHashMap<String, String> map = JSON.parseObject(result, new TypeReference<LinkedHashMap<String, String>>() {});
            for (String value : map.values()) {
                ProductBean product = JSON.parseObject(value, ProductBean.class);
                // Products without a category, or failing canShowHome, are left out. That is why
                // getProductByCate can read stores_id without a null check.
                if (product.stores_id != null && !product.stores_id.isEmpty() && product.canShowHome()) {
                    products.add(product);
                }
            }
        }
        instance = this;
    }

    public List<ProductBean> getProductByCate(Category category) {
        List<ProductBean> list = new ArrayList<>();
        for (ProductBean product : products) {
            if (product.stores_id.contains(category.id)) list.add(product);
        }
        return list;
    }

    public static class Category implements Serializable {
        public String id;
        public String name;
    }
}
