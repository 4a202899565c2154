/*
 * Carries the identifiers for a unit and turns its product fields into a ProductBean.
 */
package com.eldatia.shgzz.app.units.study.model;

import android.text.TextUtils;

import com.eldatia.shgzz.app.model.ProductBean;

public class UnitParam {
    public String id;
    public String type;
    public String productNo;
    public String productItemNo;
    public String productType;

    public ProductBean buildProduct() {
        // With no product number there is no product, so callers get null instead of a ProductBean
        // with blank fields.
        if (TextUtils.isEmpty(productNo)) {
            return null;
        }
        ProductBean productBean = new ProductBean();
        productBean.no = productNo;
        productBean.item_no = productItemNo;
        productBean.type = productType;
        return productBean;
    }
}
