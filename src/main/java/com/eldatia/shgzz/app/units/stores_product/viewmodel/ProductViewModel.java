/*
 * Loads everything the product page shows in one load call; productNo, and productCate for
 * recommendations, must be set beforehand. It reads the page texts and the service contact first,
 * then the product. When the product is missing it stops there, so productPackage and recommend
 * keep earlier values, which are null on a new object. Package members are resolved one by one
 * from the pool, and recommendations reuse StoresViewModel's filtered shop list.
 */
package com.eldatia.shgzz.app.units.stores_product.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.stores.viewmodel.StoresViewModel;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.RouteHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shop product page: texts from u.stores_product, the product p.product.<productNo>, the products
 * of its package, and other products of its category (productCate) as recommendations.
 */
public class ProductViewModel extends ApiStructure {

    public String productNo;
    public String productCate;
    public ProductBean product;

    public String title;
    public boolean share;
    public boolean getCoupon;
    public String cart;
    public Common common;
    public Package productPackage;
    public Recommend recommend;

    // contact: 1 QQ, 2 phone, 3 web page
    public int serverType;
    public String serverContent;

    private RouteHelper routeHelper;

    public ProductViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores_product.topbar.title");
        JSONObject right = Pdu.dp.getJsonObject("u.stores_product.topbar.right");
        share = right != null && right.containsKey("share");
        cart = Pdu.dp.get("u.stores_product.main.cart");
        // When the common block yields no object, an empty Common is used, so later reads of its
        // fields need no null check.
        common = JsonUtil.toJSONObject(Pdu.dp.get("u.stores_product.common"), Common.class);
        if (common == null) common = new Common();

        // Contact channels are tried in the order QQ, service, URL, and the first whose default is
        // "1" wins. If none is, serverType and serverContent keep their previous values, which are
        // 0 and null on a new object.
        if (Pdu.dp.get("c.other.contact.qq.default").equals("1")) {
            serverType = 1;
            serverContent = Pdu.dp.get("c.other.contact.qq.value");
        } else if (Pdu.dp.get("c.other.contact.service.default").equals("1")) {
            serverType = 2;
            serverContent = Pdu.dp.get("c.other.contact.service.value");
        } else if (Pdu.dp.get("c.other.contact.url.default").equals("1")) {
            serverType = 3;
            serverContent = Pdu.dp.get("c.other.contact.url.value");
        }

        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        if (product == null) return;
        if (product.intro == null) product.intro = new ArrayList<>();
        // Coupon fetching is offered only when the page has coupon text and the product has at
        // least one coupon.
        getCoupon = !TextUtils.isEmpty(common.coupon) && product.coupons != null && product.coupons.size() > 0;

        productPackage = new Package();
        productPackage.title = Pdu.dp.get("u.stores_product.main.package");
        if (product.product_nos != null) {
            // Package members missing from the pool are skipped, and show becomes true only if at
            // least one member was found.
            for (String no : product.product_nos) {
                ProductBean p = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + no), ProductBean.class);
                if (p != null) productPackage.products.add(p);
            }
        }
        productPackage.show = !productPackage.products.isEmpty();

        recommend = new Recommend();
        recommend.title = Pdu.dp.get("u.stores_product.main.recommend");
        if (!TextUtils.isEmpty(productCate)) {
            // A fresh StoresViewModel gives the shop products already filtered by category and
            // canShowHome; its load also replaces StoresViewModel.getInstance. The Category built
            // here only carries the id for the lookup.
            StoresViewModel stores = new StoresViewModel();
            stores.load();
            StoresViewModel.Category category = new StoresViewModel.Category();
            category.id = productCate;
            for (ProductBean p : stores.getProductByCate(category)) {
                // The product itself is left out, so a category holding only this product gives an
                // empty list and show false.
                if (!TextUtils.equals(p.no, productNo)) recommend.products.add(p);
            }
        }
        recommend.show = !recommend.products.isEmpty();
    }

    public static class Common {
        public String coupon;
        public Usability usability = new Usability();

        public static class Usability {
            public String add;
            public String buy;
            public String free;
            public String share;
            public String study;
        }
    }

    public static class Package {
        public String title;
        public boolean show;
        public List<ProductBean> products = new ArrayList<>();
    }

    public static class Recommend implements Serializable {
        public String title;
        public boolean show;
        public List<ProductBean> products = new ArrayList<>();
    }
}
