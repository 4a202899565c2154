/*
 * A web view that turns on JavaScript, mixed content and file access and takes over every
 * navigation. Links already in openUnit, openWidget or doFunction form run as Pdu commands against
 * the host Activity, but only when isAppPage accepts the current page; other links load in place.
 * Downloads the page offers go to the public Downloads folder with no completion callback. An
 * optional LoadListener hears page start and page finish.
 */
package com.eldatia.shgzz.app.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.utils.DownloadTask;

import java.io.File;

public class URLActionWebView extends WebView {
    private Activity activity;
    private long starttime;

    public URLActionWebView(Context context) {
        this(context, null);
    }

    public URLActionWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public URLActionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        // The caller's own context is kept for Pdu commands; it must be an Activity, or this cast
        // throws ClassCastException.
        this.activity = (Activity) context;
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);// 取消垂直滚动条
        setHorizontalScrollBarEnabled(false);//取消水平滚动条
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAllowFileAccess(true);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + name;
                // Nothing is reported when the download ends, since this LoadListener has no
                // download callback.
                DownloadTask task = new DownloadTask(() -> {

                });
                task.execute(url, path);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Math.min stops the split from running past the end. A URL shorter than 23
                // characters has an empty tail, so only its quotes are decoded; in a longer URL,
                // every slash from index 23 on becomes a backslash.
                if (url.contains("%22")) {
                    url = url.replaceAll("%22", "\"");
                    String behind = url.substring(Math.min(23, url.length()), url.length()).replaceAll("/", "\\\\");
                    url = url.substring(0, Math.min(23, url.length())) + behind;
                }
                if (url.startsWith("openUnit://") || url.startsWith("openWidget://") || url.startsWith("doFunction://")) {
                    if (isAppPage(view)) Pdu.cmd.run(activity, url);
                } else {
                    view.loadUrl(url);
                }
                // Every branch returns true, so WebView never follows a link by itself.
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                starttime = System.currentTimeMillis();
                if (loadListener != null) loadListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                long endtime = System.currentTimeMillis();
                if (loadListener != null) loadListener.onPageFinished(view, url);
            }
        });
    }


    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * On API 17 and up, the view is built on a context made from an empty Configuration; the
     * Activity itself is still kept for Pdu commands.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    /**
     * Whether the page shown is the app's own, whose command links may run: one from its server's
     * host, or content that the app loaded itself (about:blank).
     */
    static boolean isAppPage(WebView view) {
        // getUrl can be null before any page has loaded; String.valueOf turns it into "null",
        // which parses to a Uri with no host, so the result is false.
        Uri page = Uri.parse(String.valueOf(view.getUrl()));
        return "about:blank".equals(page.toString())
                || page.getHost() != null && page.getHost().equals(Uri.parse(Pdu.dp.get("c.api.baseurl")).getHost());
    }

    public interface LoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

}
