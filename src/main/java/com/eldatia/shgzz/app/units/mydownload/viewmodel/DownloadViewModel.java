/*
 * Groups completed downloads by product for the download pages. load() reads four texts from
 * Pdu.dp, then takes one snapshot of completed caches from DownloadModule. It collects the
 * distinct product numbers in first-seen order and builds one ProductBean per number.
 * getDownloadCourse rebuilds a single course from a fresh snapshot, so it reflects removals made
 * since load().
 */
package com.eldatia.shgzz.app.units.mydownload.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.download.model.DownloadModule;
import com.eldatia.shgzz.app.units.download.model.VCacheBean;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Cached courses: the completed downloads grouped by product, each product carrying its cached
 * videos in cacheVideos.
 */
public class DownloadViewModel extends ApiStructure {
    public String title;
    public String menu;
    public String detailTitle;
    public String detailMenu;
    /**
     * One entry per distinct product number, each with its cacheVideos filled in.
     */
    public List<ProductBean> downloadCourses;

    @Override
    public void load() {
        title = Pdu.dp.get("u.download.topbar.title");
        menu = Pdu.dp.get("u.download.topbar.right.text");
        detailTitle = Pdu.dp.get("u.download.detail.topbar.title");
        detailMenu = Pdu.dp.get("u.download.detail.topbar.right.text");

        // One snapshot serves both grouping and filling, so every course is built from the same
        // set of caches.
        List<VCacheBean> caches = DownloadModule.getInstance().getAllCompleteTask2VCache();
        // A LinkedHashSet drops repeated numbers but keeps the order of first appearance. For
        // caches A(5), B(7) and C(5), the numbers are 5 and 7, and course 5 gets A and C.
        Set<String> productNos = new LinkedHashSet<>();
        for (VCacheBean cache : caches) {
            // Null caches and caches with no productNo belong to no course and never appear in the
            // list.
            if (cache != null && !TextUtils.isEmpty(cache.productNo)) {
                productNos.add(cache.productNo);
            }
        }
        downloadCourses = new ArrayList<>();
        for (String no : productNos) {
            downloadCourses.add(buildCourse(no, caches));
        }
    }

    /**
     * The product of the given number with its cached videos.
     */
    public ProductBean getDownloadCourse(String no) {
        // Reads the completed caches again instead of reusing the ones from load().
        return buildCourse(no, DownloadModule.getInstance().getAllCompleteTask2VCache());
    }

    /**
     * Always returns a product, never null, and its cacheVideos is always a new list.
     */
    private ProductBean buildCourse(String no, List<VCacheBean> caches) {
        ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + no), ProductBean.class);
        // With no product data under "p.product.<no>", a bare ProductBean carrying only the number
        // still holds the cached videos.
        if (product == null) {
            product = new ProductBean();
            product.no = no;
        }
        // Replaces any cacheVideos that came from the stored JSON, so only completed caches are
        // counted.
        product.cacheVideos = new ArrayList<>();
        for (VCacheBean cache : caches) {
            // TextUtils.equals treats two nulls as equal; a null no would match caches with a null
            // productNo.
            if (cache != null && TextUtils.equals(cache.productNo, no)) {
                product.cacheVideos.add(cache);
            }
        }
        return product;
    }
}
