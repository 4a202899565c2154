/*
 * Builds the "my courses" screen model from Pdu.dp. load() reads the title and the two optional
 * row buttons, then fills myCourse with the owned courses followed by the owned course packages.
 * Each owned entry names a product key that is looked up under "p.product.".
 */
package com.eldatia.shgzz.app.units.mycourse.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * My courses: the owned courses and course packages (p.user.virtual_goods) that have a product
 * entry, and the optional history and cache rows.
 */
public class MyCourseViewModel extends ApiStructure {
    public String title;
    /**
     * Null when "u.mycourse.main.history" holds no JSON object; the same holds for cache with its
     * own key.
     */
    public Button history;
    public Button cache;
    public List<ProductBean> myCourse;

    @Override
    public void load() {
        title = Pdu.dp.get("u.mycourse.topbar.title");
        history = button("u.mycourse.main.history");
        cache = button("u.mycourse.main.cache");

        // A new list on every load, so calling load() again rebuilds the list instead of adding
        // duplicates.
        myCourse = new ArrayList<>();
        // This call order puts every course before any course package in the list.
        addOwned(ProductBean.COURSE);
        addOwned(ProductBean.COURSE_PACKAGE);
    }

    /**
     * Appends the products listed under "p.user.virtual_goods.<type>"; for example, an entry
     * {"key":"42"} adds the product stored at "p.product.42".
     */
    private void addOwned(String type) {
        JSONArray array = Pdu.dp.getJsonArray("p.user.virtual_goods." + type);
        // No owned goods of this type adds nothing.
        if (array == null) return;
        for (int i = 0; i < array.size(); i++) {
            ProductBean product = JsonUtil.toJSONObject(
                    Pdu.dp.get("p.product." + array.getJSONObject(i).getString("key")), ProductBean.class);
            // Owned entries with no product data are left out.
            if (product != null) {
                myCourse.add(product);
            }
        }
    }

    /**
     * Maps the JSON object at key to a Button, or returns null when there is none.
     */
    private static Button button(String key) {
        JSONObject object = Pdu.dp.getJsonObject(key);
        return object == null ? null : object.toJavaObject(Button.class);
    }
}
