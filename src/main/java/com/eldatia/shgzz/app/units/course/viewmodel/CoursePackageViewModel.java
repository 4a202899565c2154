/*
 * Builds the view model for a course package. load(json) parses the package, then load() takes its
 * name as the title, reads the overflow text and resolves each listed product number to a product.
 */
package com.eldatia.shgzz.app.units.course.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursePackageViewModel extends ApiStructure {

    public String title;
    public String overflow;

    public List<ProductBean> courses;

    public ProductBean productPackage;

    public CoursePackageViewModel() {
    }

    public void load(String json) {
        productPackage = JsonUtil.toJSONObject(json, ProductBean.class);
        load();
    }

    @Override
    public void load() {
        // With no parsed package nothing is filled, so title, overflow and courses keep their
        // earlier values.
        if (productPackage == null) return;
        title = productPackage.name;

        overflow = Pdu.dp.get("u.course_list.common.overflow");

        getCourse();
    }

    public void getCourse() {
        // A fresh list on each call stops repeated loads from adding duplicates; product numbers
        // whose product cannot be parsed are skipped, and the rest keep the package's order.
        courses = new ArrayList<>();

        if (productPackage.product_nos == null) return;

        for (String productNo : productPackage.product_nos) {
            ProductBean product =
                    JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
            if (product != null)
                courses.add(product);
        }
    }
}
