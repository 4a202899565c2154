/*
 * Builds the data for a question set page from Pdu.dp keys: title, top bar options, shared texts,
 * the mixed label, a contact channel and the product. Callers set productNo through load(String),
 * because the product key is built from it. If no product is found under that key, load shows a
 * toast, steps back and returns before computing getCoupon or publishing the instance.
 * getButtonAddText and getCollectBitmap read product and common, so call them only after a load
 * that found its product.
 */
package com.eldatia.shgzz.app.units.question_set.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.course.viewmodel.CourseViewModel;
import com.eldatia.shgzz.app.utils.DataStructureHelper;
import com.eldatia.shgzz.app.utils.JsonUtil;
import com.eldatia.shgzz.app.utils.RouteHelper;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class QuestionSetViewModel extends ApiStructure {
    public String title;
    public boolean share;
    public boolean collect;
    public Common common;
    public String source;
    public CourseViewModel.Mixed mixed;
    public int serverType;  // 1:QQ;  2:Kefu;  3  URL
    public String serverContent;
    public ProductBean product;
    public String productNo;
    public boolean getCoupon;

    /**
     * Assigned only at the end of a load that found its product. It stays null before that, and
     * afterwards holds the last model that loaded.
     */
    private static QuestionSetViewModel instance;

    public static QuestionSetViewModel getInstance() {
        return instance;
    }

    private RouteHelper routeHelper;

    public QuestionSetViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    public void load(String productNo) {
        this.productNo = productNo;
        load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.question_set.topbar.title");
        // share and collect are true only when the top bar's right object contains the key "share"
        // or "favorite"; the values are not read.
        share = Pdu.dp.getJsonObject("u.question_set.topbar.right").containsKey("share");
        collect = Pdu.dp.getJsonObject("u.question_set.topbar.right").containsKey("favorite");
        common = Pdu.dp.getJsonObject("u.question_set.common").toJavaObject(Common.class);
        source = Pdu.dp.get("u.question_set.main.source");
        mixed = new CourseViewModel.Mixed();
        mixed.label = Pdu.dp.get("u.course.mixed.label");
        mixed.right_text = Pdu.dp.get("u.course.mixed.right.text");
        // Channels are tried in the order QQ, service, URL, and the first whose default is "1"
        // wins. If none is, serverType and serverContent keep earlier values (0 and null on a
        // first load).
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
        // The key is "p.product." plus productNo, so productNo 42 reads "p.product.42"; a null
        // productNo reads "p.product.null".
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        if (product == null) {
            Toast.makeText(routeHelper.getContext(), "商品不存在", Toast.LENGTH_SHORT).show();
            routeHelper.backward();
            return;
        }
        // True only when common has non-empty coupon text and the product has at least one coupon.
        getCoupon = TextUtils.isEmpty(common.coupon) || product.coupons == null || product.coupons.size() <= 0 ? false : true;
        instance = this;
    }

    /**
     * The checks run in order: free, then share, then identity use, which returns a fixed text
     * that depends on whether an identity is held. Otherwise the case type decides: "mixed" gives
     * the mixed text, and "rob" or any other type gives the buy text.
     */
    public String getButtonAddText() {
        if (product.isFree()) {
            return common.usability.add;
        }
        if (product.isShare()) {
            return common.usability.share;
        }
        if (product.isIdentitiyUse()) {
            if (product.hasIdentity()) {
                return "添加题集";
            }
            return "购买会员";
        }
        ProductBean.Case productCase = DataStructureHelper.getInstance(routeHelper.getContext()).buildProductCase(product);
        if (TextUtils.equals("rob", productCase.type)) {
            return common.usability.buy;

        }
        if (TextUtils.equals("mixed", productCase.type)) {
            return common.usability.mixed;

        }
        return common.usability.buy;
    }

    /**
     * Returns the selected icon when the product is collected, else the normal icon.
     */
    public Bitmap getCollectBitmap() {
        if (product.isCollect()) {
            return Theme.instance().icon(R.drawable.ic_menu_collect_selected);
        }
        return Theme.instance().icon(R.drawable.ic_menu_collect_normal);
    }

    public static class Common {
        public Usability usability;
        public String coupon;
        public String expiry;

        public static class Usability {
            public String free;
            public String buy;
            public String add;
            public String share;
            public String mixed;

        }

    }

}
