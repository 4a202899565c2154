/*
 * load(productNo) stores the number and then runs load(), which reads the title and the product
 * from the data pool. The product key depends on productNo, so the no-arg load should come after
 * it has been set.
 */
package com.eldatia.shgzz.app.units.download.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

/**
 * The product whose videos are picked for caching, with the page title.
 */
public class DownloadViewModel extends ApiStructure {
    public String title;
    public String productNo;
    public ProductBean product;

    public void load(String productNo) {
        this.productNo = productNo;
        load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.download.prepare.topbar.title");
        // The key is "p.product." plus the number: "P1" reads "p.product.P1", and an unset number
        // reads "p.product.null".
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
    }
}
