/*
 * Shows a result page after a transaction, with a back button, an optional forward button that
 * runs a command, and an optional gift popup. Both options come from intent extras read in
 * initData: "cmd" holds the forward command and "data" holds the gift JSON. initView styles the
 * buttons and the close icon from the Theme, then wires the clicks and decides what to show.
 * onConstructUnitData and reload do nothing.
 */
package com.eldatia.shgzz.app.units.user_transaction.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.GiftDialogBean
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.webview.Webview
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.dialog.GiftDialog

class TransationSuccessActivity : BaseActivity() {
    /**
     * Replaced in initData by the "cmd" extra, which is null when the extra is absent. Null and
     * empty both hide the forward button.
     */
    private var forwardCmd: String? = ""
    private var data: String? = null

    override fun bindLayout(): Int {
        return R.layout.activity_transation_success
    }

    override fun unitInstance(): BaseUnit? {
        return Webview()
    }

    override fun onConstructUnitData(isServer: Boolean, uData: String?) {

    }

    override fun initData(data: Bundle?) {
        forwardCmd = intent.getStringExtra("cmd")
        this.data = intent.getStringExtra("data")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<ImageView>(R.id.iv_cover).setImageBitmap(Theme.instance().icon(R.drawable.ic_transation_success))
        // Each pressed colour comes from ThemeShapeUtils.getTranColor with 0.5f, applied to the
        // same colour resource as the normal state.
        findViewById<SuperButton>(R.id.btn_forward).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
                .setUseShape()
        findViewById<SuperButton>(R.id.btn_back).setShapeSelectorNormalColor(Theme.instance().color(R.color.divider))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.divider, 0.5f))
                .setUseShape()
        findViewById<CommonTitleBar>(R.id.titleBar).getLeftCustomView().findViewById<ImageView>(R.id.imageview_left_icon)
            .setImageBitmap(Theme.instance().icon(R.drawable.ic_nav_close))
        findViewById<SuperButton>(R.id.btn_forward).visibility = if (forwardCmd.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.btn_forward).setOnClickListener {
            // Runs the command first, then closes this page.
            Pdu.cmd.run(context, forwardCmd)
            routeHelper.backward()
        }
        findViewById<SuperButton>(R.id.btn_back).setOnClickListener {
            routeHelper.backward()
        }

        // Without gift data the page stays a plain result screen.
        if (data.isNullOrEmpty()) return

        val bean = JsonUtil.toJSONObject(data, GiftDialogBean::class.java)
        // A failed parse, a missing list or an empty list shows no popup. For example, data whose
        // list is empty returns here.
        if (bean == null || bean.list == null || bean.list.size <= 0) {
            return
        }
        XPopup.Builder(activity)
            .asCustom(GiftDialog(activity, "", bean))
            .show()
    }

    override fun reload(options: String?) {

    }
}
