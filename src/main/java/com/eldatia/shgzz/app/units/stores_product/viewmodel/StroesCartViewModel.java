/*
 * Keeps the cart as a JSON array of {no, count} in the data pool and rebuilds cartProducts from
 * it. Every write goes through save, which stores the array and then reloads, so cartProducts and
 * cartNumber match the stored array. The event is posted only after that reload has finished.
 */
package com.eldatia.shgzz.app.units.stores_product.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.event.CartEvent;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shop cart, kept on the device under l.stores_product.cart as [{no, count}]; every change
 * posts a CartEvent so the cart badges reload.
 */
public class StroesCartViewModel extends ApiStructure {
    private static final String CART_KEY = "l.stores_product.cart";

    private Context context;
    public String title;
    public String cart_buy;
    public List<ProductBean> cartProducts = new ArrayList<>();
    public int cartNumber;

    public StroesCartViewModel(Context context) {
        this.context = context;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores_product.cart.title");
        cart_buy = Pdu.dp.get("u.stores_product.cart.buy");
        cartProducts = new ArrayList<>();
        // Entries whose product is no longer in the pool are skipped, so cartNumber counts
        // resolved products, not stored entries.
        for (Object o : items()) {
            JSONObject item = (JSONObject) o;
            ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + item.getString("no")), ProductBean.class);
            if (product == null) continue;
            product.buyNumber = item.getIntValue("count");
            cartProducts.add(product);
        }
        cartNumber = cartProducts.size();
    }

    /**
     * Puts one more of the product into the cart when increase is true, otherwise sets its count
     * to product.buyNumber.
     */
    public void add2Cart(boolean increase, ProductBean product) {
        JSONArray items = items();
        JSONObject item = find(items, product.no);
        // A new entry starts at count 0, so an increase turns it into 1.
        if (item == null) {
            item = new JSONObject();
            item.put("no", product.no);
            item.put("count", 0);
            items.add(item);
        }
        // Without increase, the stored count is the bean's buyNumber but at least 1. For example,
        // a buyNumber of 0 stores 1, and a buyNumber of 3 stores 3.
        item.put("count", increase ? item.getIntValue("count") + 1 : Math.max(product.buyNumber, 1));
        save(items);
    }

    public void add2Cart(ProductBean product) {
        add2Cart(false, product);
    }

    public void remove2Cart(String no) {
        remove2Cart(Collections.singletonList(no));
    }

    public void remove2Cart(List<String> nos) {
        JSONArray items = items();
        for (String no : nos) {
            // Each number is looked up in the current array through find, which gives null when
            // the number is absent.
            items.remove(find(items, no));
        }
        save(items);
    }

    private JSONArray items() {
        JSONArray items = Pdu.dp.getJsonArray(CART_KEY);
        return items == null ? new JSONArray() : items;
    }

    /**
     * Matches on the product number with TextUtils.equals, so a null no only matches an entry
     * whose no is also null. The first match wins.
     */
    private JSONObject find(JSONArray items, String no) {
        for (Object o : items) {
            if (TextUtils.equals(((JSONObject) o).getString("no"), no)) return (JSONObject) o;
        }
        return null;
    }

    private void save(JSONArray items) {
        Pdu.dp.set(CART_KEY, items);
        load();
        EventBus.getDefault().post(new CartEvent(true));
    }
}
