/*
 * A nested-scrolling web view that turns on JavaScript, mixed content and file access, then
 * handles every link itself. Links with the scheme openunit, openwidget or dofunction are
 * rewritten to camel case and run as Pdu commands, but only while URLActionWebView.isAppPage
 * accepts the current page. Links that name an Office or PDF extension are saved to the public
 * Downloads folder through DownloadTask, and any other link is loaded in place. An optional
 * LoadListener, given through setLoadListener, hears page start, page finish and each finished
 * download.
 */
package com.eldatia.shgzz.app.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.eldatia.shgzz.app.widget.NestedScrollWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class URLActionScrollWebView extends NestedScrollWebView {
    private Activity activity;
    private long starttime;

    public URLActionScrollWebView(Context context) {
        this(context, null);
    }

    public URLActionScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public URLActionScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        // The caller's own context is kept for Pdu commands, not the one passed to super; it must
        // be an Activity, or this cast throws ClassCastException.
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
                // The name is guessed from the Content-Disposition header, the URL and the MIME
                // type, and the file is written to the public Downloads folder.
                String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + name;
                // When the task finishes, the callback tells the listener, if one has been set by
                // then, that the download is done.
                DownloadTask task = new DownloadTask(() -> {
                    if (loadListener != null) loadListener.downFinish();
                });
                task.execute(url, path);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Encoded double quotes are decoded, and then every slash after the first 23
                // characters becomes a backslash. For example, a 30-character URL keeps indexes
                // 0–22 as they are and has its slashes swapped only in 23–29. A URL shorter than
                // 23 characters only gets its quotes decoded.
                if (url.contains("%22")) {
                    url = url.replaceAll("%22", "\"");
                    if (url.length() >= 23) {
                        String behind = url.substring(23, url.length()).replaceAll("/", "\\\\");
                        url = url.substring(0, 23) + behind;
                    }
                }
                if (url.startsWith("openunit://") || url.startsWith("openwidget://") || url.startsWith("dofunction://")) {
                    // The command goes to Pdu in the same camel-case form that URLActionWebView
                    // matches on, so lowercase links from the page work in both views.
                    String url_action = url.replace("openunit://", "openUnit://").replace("openwidget://", "openWidget://").replace("dofunction://", "doFunction://");
                    if (URLActionWebView.isAppPage(view)) Pdu.cmd.run(activity, url_action);
                } else {
                    if (isFileDown(url)) {
                        String[] split = url.split("/");
                        String name = split[split.length - 1];
                        String path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + name;
                        DownloadTask task = new DownloadTask(() -> {
                            if (loadListener != null) loadListener.downFinish();
                        });
                        task.execute(url, path);
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Every branch returns true, so WebView never follows a link on its own; ordinary
                // pages reach it only through the loadUrl call above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page-start time is stored for each load.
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
     * On API 17 and up, the view is built on a context made from an empty Configuration instead of
     * the caller's context; older versions use the caller's context as it is.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    /**
     * These callbacks are invoked from the WebViewClient and the DownloadTask; while no listener
     * is set, they are skipped.
     */
    public interface LoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void downFinish();

        void onPageFinished(WebView view, String url);
    }

    /**
     * This is a plain substring test, so the extension can appear anywhere in the URL, such as in
     * a path segment or a query, not only at the end.
     */
    public static boolean isFileDown(String url) {
        List<String> fileType = new ArrayList<>();
        fileType.add(".doc");
        fileType.add(".docx");
        fileType.add(".ppt");
        fileType.add(".pptx");
        fileType.add(".xls");
        fileType.add(".xlsx");
        fileType.add(".pdf");

        for (String type : fileType) {
            if (url.contains(type)) {
                return true;
            }
        }
        return false;
    }
}
