/*
 * Shows a web page whose address comes from the unit's JSON parameter, with a title bar that
 * follows the page title and an optional share button. initData reads the "url" field into the url
 * property. initView then reads that address's wb_no and share query values, loads it into the
 * scrolling web view and wires listeners. The loading overlay is shown when a page starts and
 * cleared when a page or download finishes.
 */
package com.eldatia.shgzz.app.units.webview.page

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.URLActionScrollWebView
import com.eldatia.shgzz.app.units.webview.Webview
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.dialog.ShareDialog
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.base.BaseActivity

class WebActivity : BaseActivity() {

    private lateinit var buttonShare: ImageView
    /**
     * Empty until initData finds a non-empty parameter; initView parses and loads whatever value
     * it holds at that point.
     */
    var url: String = ""

    override fun unitInstance(): BaseUnit {
        return Webview()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

    override fun initData(bundle: Bundle?) {
        // With no parameter, url keeps its empty default and the JSON parse is skipped.
        if (TextUtils.isEmpty(baseUnit.param)) {
            return
        }
        val jsonObject = JSON.parseObject(baseUnit.param)
        url = JsonUtil.getJsonData(jsonObject, "url")
        Logger.d("webActivity:$url")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The share button is looked up only when the title bar has a right custom view: the first
        // menu icon is hidden and the second is reused for sharing with the share icon from Theme.
        if (findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView != null) {
            (findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView
                .findViewById<View>(
                    R.id.iv_menu_right_1
                ) as ImageView).visibility = View.GONE
            buttonShare =
                (findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView
                    .findViewById<View>(R.id.iv_menu_right_2) as ImageView).apply {
                setImageBitmap(
                    Theme.instance().icon(R.drawable.ic_menu_share)
                )
            }
        }
        val u = Uri.parse(url)
        val wbNo = u.getQueryParameter("wb_no")
        val share = u.getQueryParameter("share")
        // Visible only for the exact string "yes". For ...?wb_no=12&share=yes the button shows and
        // wbNo is "12". A value of share=YES, or no share parameter (null), hides it, because
        // TextUtils.equals is case-sensitive.
        buttonShare.visibility = if (TextUtils.equals(share, "yes"))  View.VISIBLE else View.GONE
        findViewById<URLActionScrollWebView>(R.id.webView).loadUrl(url)
        // Shown right away so the loading state covers the first request before the listener below
        // receives onPageStarted.
        loadService.showCallback(LoadingCallback::class.java)
        findViewById<URLActionScrollWebView>(R.id.webView).setOnLongClickListener {
            //屏蔽长按事件
            true
        }
        findViewById<URLActionScrollWebView>(R.id.webView).setLoadListener(object :
            URLActionScrollWebView.LoadListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadService.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService.showSuccess()
            }

            override fun downFinish() {
                loadService.showSuccess()
            }
        })
        findViewById<URLActionScrollWebView>(R.id.webView).apply {
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Each title the page reports replaces the title bar text, which the share
                    // dialog later reads as its title.
                    this@WebActivity.findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text=title
                }
            }
        }
        buttonShare.setOnClickListener {
            XPopup.Builder(context).asCustom(
                ShareDialog(activity, wbNo, HUtil.ValueOf(findViewById<CommonTitleBar>(R.id.titleBar).centerTextView))
            ).show()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    /**
     * loadService draws its loading and success states over the web view.
     */
    override fun loadingTarget(): View {
        return findViewById<URLActionScrollWebView>(R.id.webView)
    }

    override fun reload(options: String?) {
        findViewById<URLActionScrollWebView>(R.id.webView).reload()
    }

    override fun cmd_share(activity: Activity?, options: String?) {
        super.cmd_share(activity, options)
    }
}
