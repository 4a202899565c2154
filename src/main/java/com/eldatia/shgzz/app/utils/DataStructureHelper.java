/*
 * Turns product data and profile values read through Pdu.dp into display strings, icons,
 * countdowns and visibility flags for product screens. Most product methods share one
 * case-selection order: the first 'rob' case whose makeingTime() is still in the future, then the
 * first such 'mixed' case, then, in most of them, the first case in case_list as a fallback.
 * Prices are formed by prefixing the value under 'c.other.common.currency' to a case amount.
 * Methods that take a BaseUnit first require a JSON object under 'u.<unitKey>.common' and
 * otherwise return an empty string or true.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.IdentityBean;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.model.SubjectGroupBean;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.eldatia.shgzz.app.widget.TimeRunTextView;

import java.util.List;

/**
 * 构造数据结构
 * 获取数据指针 封装让外部使用
 */

public class DataStructureHelper {
    private Context context;
    /**
     * Shared instance created lazily by getInstance; the constructor is public, so separate
     * instances can also be created.
     */
    private static DataStructureHelper instance;

    public DataStructureHelper(Context context) {
        this.context = context;
    }

    /**
     * Being synchronized makes the null check and the creation one step, so concurrent first calls
     * end with a single instance; the context from the first call is kept and later arguments are
     * ignored.
     */
    public static synchronized DataStructureHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataStructureHelper(context);
        }
        return instance;
    }

    /**
     * 获取用户专业群组
     */
    public SubjectGroupBean.ChildBean getUserSubjectGroup() {
        // Compares the profile's subject-group key with the 'key' of every child in every group
        // under 'p.subjectgroup' and returns the first match, or null when nothing matches.
        String subjectGroupKey = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONArray subjectgroupArray = Pdu.dp.getJsonArray("p.subjectgroup");
        for (int i = 0; i < subjectgroupArray.size(); i++) {
            JSONArray entityArray = subjectgroupArray.getJSONObject(i).getJSONArray("child");
            for (int j = 0; j < entityArray.size(); j++) {
                if (TextUtils.equals(subjectGroupKey, entityArray.getJSONObject(j).getString("key"))) {
                    try {
                        // Round-trips the matched child through a JSON string to map it into a
                        // ChildBean; a conversion failure returns null at once instead of trying
                        // later entries.
                        return JSON.parseObject(entityArray.getJSONObject(j).toJSONString(), SubjectGroupBean.ChildBean.class);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public String buildNewsDetailCmd(String wbNo) {
        // Derives the page address from the API base value by replacing '/api/' with
        // '/wv/news/init', so a base ending in '/api/' ends in '/wv/news/init'; then appends the
        // user's unique code, the given article number and share=yes as query parameters.
        return "openUnit://webview?url=" + Pdu.dp.get("c.api.baseurl").replace("/api/", "/wv/news/init") + "?code=" + Pdu.dp.get("p.user.profile.uniquecode") + "&wb_no=" + wbNo + "&share=yes";
    }

    public String buildOriginalPrice(BaseUnit unit, ProductBean productBean) {
        // An original price is produced only when the unit config exists and the product has at
        // least one case; every other input yields an empty string.
        if (Pdu.dp.getJsonObject("u." + unit.unitKey + ".common") != null && productBean != null && productBean.case_list != null && productBean.case_list.size() > 0) {
            for (ProductBean.Case p : productBean.case_list) {
                if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
                    // An active rob case decides the result even without an original amount; then
                    // the result is empty and mixed cases and the fallback are never checked.
                    if (TextUtils.isEmpty(p.amount_original)) {
                        return "";
                    } else {
                        return Pdu.dp.get("c.other.common.currency") + p.amount_original;
                    }
                }
            }
            for (ProductBean.Case p : productBean.case_list) {
                if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
                    if (TextUtils.isEmpty(p.amount_original)) {
                        return "";
                    } else {
                        return Pdu.dp.get("c.other.common.currency") + p.amount_original;
                    }
                }
            }
            // With no active rob or mixed case, the first case's original amount is shown unless
            // it is empty or the literal '0', e.g. amount_original '0' yields ''.
            if (!TextUtils.isEmpty(productBean.case_list.get(0).amount_original) && !TextUtils.equals(productBean.case_list.get(0).amount_original, "0")) {
                return Pdu.dp.get("c.other.common.currency") + productBean.case_list.get(0).amount_original;
            }
        }
        return "";
    }

    /**
     * 获取内容提示文字
     */
    public String buildPrice(BaseUnit unit, ProductBean productBean) {
        // Label order: owned, free and shared products take text from the unit's
        // usability.study/free/share config; identity products report membership; otherwise a
        // currency-prefixed amount from the selected case, or the raw usability value when there
        // are no cases.
        JSONObject unitJsonObject = Pdu.dp.getJsonObject("u." + unit.unitKey + ".common");
        if (unitJsonObject != null && productBean != null) {
            if (productBean.isOwn()) {
                return JsonUtil.getJsonData(unitJsonObject, "usability.study");
            }
            if (productBean.isFree()) {
                return JsonUtil.getJsonData(unitJsonObject, "usability.free");
            }
            if (productBean.isShare()) {
                return JsonUtil.getJsonData(unitJsonObject, "usability.share");
            }

            // For 'identity' products, looks for an identity in the user's virtual goods whose key
            // equals associated_no; a missing virtual-goods object or identity list counts as not
            // held.
            if (TextUtils.equals(productBean.usability, "identity")) {
                boolean hasIdentity = false;
                JSONObject userVirtualObject = Pdu.dp.getJsonObject("p.user.virtual_goods");
                if (userVirtualObject != null) {
                    JSONArray identityArray = userVirtualObject.getJSONArray("identity");
                    if (identityArray != null) {
                        List<IdentityBean> list = identityArray.toJavaList(IdentityBean.class);
                        for (int i = 0; i < list.size(); i++) {
                            // associated_no is the receiver of equals here, so it has to be
                            // non-null for identity products.
                            if (productBean.associated_no.equals(list.get(i).getKey())) {
                                hasIdentity = true;
                                break;
                            }
                        }
                    }
                }
                if (hasIdentity) {
                    return "会员免费";
                } else {
                    return "会员可用";
                }
            }
            if (productBean.case_list != null && productBean.case_list.size() > 0) {
                for (ProductBean.Case p : productBean.case_list) {
                    if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
                        return Pdu.dp.get("c.other.common.currency") + p.amount;
                    }
                }
                for (ProductBean.Case p : productBean.case_list) {
                    if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
                        return Pdu.dp.get("c.other.common.currency") + p.amount;
                    }
                }
                // The fallback uses the first case's current amount, whatever its type or expiry.
                return Pdu.dp.get("c.other.common.currency") + productBean.case_list.get(0).amount;
            } else {
                return productBean.usability;
            }
        } else {
            return "";
        }
    }

    /**
     * 获取内容提示文字
     */
    public String buildStoresPrice(ProductBean productBean) {
        // Same case selection and fallback as buildPrice, but without unit config, ownership or
        // identity checks; productBean must be non-null, and a missing or empty case_list returns
        // usability.
        if (productBean.case_list != null && productBean.case_list.size() > 0) {
            for (ProductBean.Case p : productBean.case_list) {
                if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
                    return Pdu.dp.get("c.other.common.currency") + p.amount;
                }
            }
            for (ProductBean.Case p : productBean.case_list) {
                if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
                    return Pdu.dp.get("c.other.common.currency") + p.amount;
                }
            }
            return Pdu.dp.get("c.other.common.currency") + productBean.case_list.get(0).amount;
        } else {
            return productBean.usability;
        }
    }

    /**
     * 构建限时倒计时提示
     */
    public void buildProductLimitTimeTips(ProductBean productBean, TimeRunTextView timeRunTextView) {
        // The view is shown first and hidden only when neither an active rob nor an active mixed
        // case exists; case_list must be non-null.
        timeRunTextView.setVisibility(View.VISIBLE);
        for (ProductBean.Case p : productBean.case_list) {
            if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
                timeRunTextView.setVisibility(View.VISIBLE);
                // Remaining time is makeingTime() minus now, e.g. a deadline 90000 ms ahead starts
                // a 90-second countdown, passed with format 'hms'.
                timeRunTextView.countdown(p.makeingTime() - System.currentTimeMillis(), "hms", "");
                return;
            }
        }
        for (ProductBean.Case p : productBean.case_list) {
            if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
                timeRunTextView.setVisibility(View.VISIBLE);
                timeRunTextView.countdown(p.makeingTime() - System.currentTimeMillis(), "hms", "");
                return;
            }
        }
        timeRunTextView.setVisibility(View.GONE);
    }


    /**
     * Returns the selected active case, else the first case, else a new empty Case, so callers
     * never receive null.
     */
    public ProductBean.Case buildProductCase(ProductBean productBean) {
        if (productBean.case_list != null) {
            for (ProductBean.Case p : productBean.case_list) {
                if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
                    return p;
                }
            }
            for (ProductBean.Case p : productBean.case_list) {
                if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
                    return p;
                }
            }
        }
        if (productBean.case_list != null && productBean.case_list.size() > 0) {
            return productBean.case_list.get(0);
        } else {
            return new ProductBean.Case();
        }
    }

    /**
     * Overload that only prefixes the currency value to an already formatted price.
     */
    public String buildStoresPrice(String price) {
        return Pdu.dp.get("c.other.common.currency") + price;
    }

    public Bitmap buildProductIcon(String productType) {
        // A switch on a String throws NullPointerException for a null productType; any unlisted
        // type gets the physical goods icon.
        switch (productType) {
            case "question_volume":
                return (Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
            case "question_set":
                return (Theme.instance().icon(R.drawable.ic_home_sp_question_set));
            case "voice":
                return (Theme.instance().icon(R.drawable.ic_home_sp_audio));
            case "ebook":
                return (Theme.instance().icon(R.drawable.ic_home_sp_ebook));
            case "video":
                return (Theme.instance().icon(R.drawable.ic_home_sp_video));
            case "course":
                return (Theme.instance().icon(R.drawable.ic_home_sp_course));
            case "physicalgoods":
                return (Theme.instance().icon(R.drawable.ic_home_sp_physicalgoods));
            default:
                return (Theme.instance().icon(R.drawable.ic_home_sp_physicalgoods));
        }
    }

    public boolean isProductActive(ProductBean productBean) {
        // Active means any rob or mixed case whose makeingTime() is still in the future; one pass
        // checks both types. case_list must be non-null.
        for (ProductBean.Case p : productBean.case_list) {
            if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
                return true;
            }
            if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Single-case form of the same rob-or-mixed, not-yet-expired test used by isProductActive.
     */
    public boolean isCaseActive(ProductBean.Case p) {
        if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
            return true;
        }
        if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the unit config exists, the product is not owned, free, shared or
     * identity-based, it has cases, and none of them is an active rob or mixed case; every other
     * path returns true.
     */
    public boolean hideCase(BaseUnit unit, ProductBean productBean) {
        if (Pdu.dp.getJsonObject("u." + unit.unitKey + ".common") != null && productBean != null) {
            if (productBean.isOwn()) {
                return true;
            }
            if (productBean.isFree()) {
                return true;
            }
            if (productBean.isShare()) {
                return true;
            }
            if (TextUtils.equals(productBean.usability, "identity")) {
                return true;
            }
            if (productBean.case_list != null && productBean.case_list.size() > 0) {
                for (ProductBean.Case p : productBean.case_list) {
                    if (TextUtils.equals(p.type, "rob") && p.makeingTime() > System.currentTimeMillis()) {
                        return true;
                    }
                    if (TextUtils.equals(p.type, "mixed") && p.makeingTime() > System.currentTimeMillis()) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        } else {
            return true;
        }
    }
}
