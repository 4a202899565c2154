/*
 * Gathers what a course detail screen shows. load() reads the top bar title, the share and
 * favorite flags, the common texts, the group-buy labels and the customer service contact, then
 * parses the product for productNo, so call load(productNo) or set productNo first. If no product
 * is found, a toast is shown, the route goes back and getCoupon is not recomputed.
 * getButtonAddText and getCollectBitmap read product and common, so they need a load that found
 * the product.
 */
package com.eldatia.shgzz.app.units.course.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.RouteHelper;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class CourseViewModel extends ApiStructure {

    public String title;

    public boolean share;
    public boolean collect;

    public Common common;
    public boolean getCoupon;
    public String source;

    public String productNo;
    public ProductBean product;

    private RouteHelper routeHelper;
    public Mixed mixed;

    //在线客服类型1qq 2服务号 3跳转
    public int serverType;
    public String serverContent;

    public CourseViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    public void load(String productNo) {
        this.productNo = productNo;
        load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.course.topbar.title");
        share = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("share");
        collect = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("favorite");

        common = Pdu.dp.getJsonObject("u.course.common").toJavaObject(Common.class);

        source = Pdu.dp.get("u.course.main.source");

        mixed = new Mixed();
        mixed.label = Pdu.dp.get("u.course.mixed.label");
        mixed.right_text = Pdu.dp.get("u.course.mixed.right.text");

        // The contact channels are tried in order and the first whose default is 1 wins; if none
        // matches, serverType and serverContent keep their earlier values, which are 0 and null on
        // a new instance.
        if (Pdu.dp.get("c.other.contact.qq.default").equals("1")) {   //用qq
            serverType = 1;
            serverContent = Pdu.dp.get("c.other.contact.qq.value");
        } else if (Pdu.dp.get("c.other.contact.service.default").equals("1")) {  //服务号
            serverType = 2;
            serverContent = Pdu.dp.get("c.other.contact.service.value");
        } else if (Pdu.dp.get("c.other.contact.url.default").equals("1")) {  //跳转
            serverType = 3;
            serverContent = Pdu.dp.get("c.other.contact.url.value");
        }

        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        if (product == null) {
            Toast.makeText(routeHelper.getContext(), "商品不存在", Toast.LENGTH_SHORT).show();
            routeHelper.backward();
            return;
        }

        // Coupons are offered only when the common coupon text is non-empty and the product has at
        // least one coupon.
        getCoupon = !TextUtils.isEmpty(common.coupon) &&
                product.coupons != null &&
                product.coupons.size() > 0;

    }

    /**
     * The checks run in a fixed order and the first match wins: free, then share, then identity
     * use, then the product case type. A free live product gets the fixed label 预约, and an
     * identity product gets one of two fixed labels depending on hasIdentity().
     */
    public String getButtonAddText() {
        if (product.isFree()) {
            if (product.single_source != null && TextUtils.equals(product.single_source.type, "live"))
                return "预约";
            else
                return common.usability.add;
        }

        if (product.isShare()) {
            return common.usability.share;
        }

        if (product.isIdentitiyUse()) {
            if (product.hasIdentity())
                return "添加课程";
            else
                return "购买会员";
        }

        // A rob case and any unmatched case type both fall back to the buy text; only a mixed case
        // uses the group-buy text.
        ProductBean.Case productCase =
                DataStructureHelper.getInstance(routeHelper.getContext()).buildProductCase(product);

        if (TextUtils.equals("rob", productCase.type)) {
            return common.usability.buy;
        }

        if (TextUtils.equals("mixed", productCase.type)) {
            return common.usability.mixed;
        }

        return common.usability.buy;
    }

    public static class Common {

        public String coupon;
        public String expiry;

        public Usability usability;

        public Succeed succeed;

        public static class Usability {
            public String buy;
            public String mixed;
            public String free;
            public String add;
            public String share;
        }

        public static class Succeed {

            public String text;
            public Btn btn;

            public static class Btn {

                public String group;
                public String qq;
            }
        }
    }

    public Bitmap getCollectBitmap() {
        if (product.isCollect()) {
            return Theme.instance().icon(R.drawable.ic_menu_collect_selected);
        }
        return Theme.instance().icon(R.drawable.ic_menu_collect_normal);
    }

    public static class Mixed {
        public String label;
        public String right_text;
        public String selfMixedKey;

        /**
         * Returns true only when selfMixedKey is non-empty, and load() never sets it.
         */
        public boolean mixed() {
            return !TextUtils.isEmpty(selfMixedKey);
        }
    }
}
