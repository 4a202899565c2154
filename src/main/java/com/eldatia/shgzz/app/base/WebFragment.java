/*
 * Shows one intro in a WebView: the bean travels as a serializable fragment argument, initData
 * reads it back, and initView loads either its url or a page built from its html parts.
 */
package com.eldatia.shgzz.app.base;

import android.os.Bundle;
import android.webkit.WebView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.IntroBean;

/**
 * One intro page: the bean's url, or its html (head and body content) as a page of its own.
 */
public class WebFragment extends BaseFragment {
    private IntroBean intro;

    public static WebFragment newInstance(IntroBean intro) {
        Bundle args = new Bundle();
        args.putSerializable("intro", intro);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_web;
    }

    @Override
    public void initData() {
        // BaseFragment runs initData before initView, so intro is set by the time the page is
        // loaded.
        intro = (IntroBean) requireArguments().getSerializable("intro");
    }

    @Override
    public void initView() {
        WebView webView = requireView().findViewById(R.id.webView);
        // When isUrl is false and html is null, nothing is loaded.
        if (intro.isUrl()) {
            webView.loadUrl(intro.url);
        } else if (intro.html != null) {
            // Null parts become empty text: a null head and body <p>x</p> give
            // <html><head></head><body><p>x</p></body></html>.
            String html = "<html><head>" + text(intro.html.head) + "</head><body>"
                    + text(intro.html.body_content) + "</body></html>";
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public void initListener() {
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
