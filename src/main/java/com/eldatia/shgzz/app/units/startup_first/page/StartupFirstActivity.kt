/*
 * Shows a three-page welcome pager with position dots while unit data loads, then shows a privacy
 * dialog and turns the reload button into a start button. doBusiness sets up crash reporting and
 * the "common" preferences before calling the base class. onConstructUnitData and failInfo each
 * hide the spinner and show the button. The button's click handler either runs the command kept in
 * btnCmd or asks for the data again. The fields btnCmd, dots and sp are shared between the pager
 * setup, the data callbacks and the click handler.
 */
package com.eldatia.shgzz.app.units.startup_first.page

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.tencent.bugly.Bugly
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.startup.dialog.PrivacyPolicyDialog
import com.eldatia.shgzz.app.units.startup_first.Startup_first
import com.eldatia.shgzz.app.units.startup_first.adapter.ViewPagerAdapter
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.ImageLoad
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.SharedPreferencesHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils

import pub.devrel.easypermissions.EasyPermissions

class StartupFirstActivity : BaseActivity() {
    /**
     * One indicator view per pager page, in page order, so that index i of this list matches pager
     * position i.
     */
    private val dots: MutableList<View> = ArrayList()
    /**
     * Command the button runs once data is loaded; it stays empty until onConstructUnitData reads
     * rt.d.cmd from the unit data.
     */
    private var btnCmd = ""
    /**
     * Holds preferences under the "common" name; it must be assigned in doBusiness before
     * onConstructUnitData writes to it, or the lateinit access throws.
     */
    private lateinit var sp: SharedPreferencesHelper
    override fun unitInstance(): BaseUnit {
        return Startup_first()
    }

    /**
     * Starts in the loading state, with the button hidden and the spinner showing, and builds the
     * pager pages and dots.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val btnReload = findViewById<SuperButton>(R.id.btn_reload)
        btnReload.visibility = View.GONE
        val progressBar = findViewById<View>(R.id.progress_circular) as ProgressBar
        progressBar.visibility = View.VISIBLE
        //ViewPager
        val views: MutableList<View> = ArrayList()
        // Each drawable becomes one inflated welcome page, so these three ids give three pages and
        // three dots.
        val ids = intArrayOf(R.drawable.log1, R.drawable.log2, R.drawable.log3)
        for (id in ids) {
            val itemView =
                View.inflate(this@StartupFirstActivity, R.layout.item_welcome_page, null)
            val imageView: ImageView = itemView.findViewById(R.id.iv_welcome)
            ImageLoad.load(context, imageView, id)
            views.add(itemView)
        }
        // Dots are built only when there are at least two pages; with three pages this adds three
        // 7dp views with 3dp side margins, and the first one starts in the primary color.
        if (views.size > 1) {
            val params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(context, 7f),
                    DisplayUtil.dip2px(context, 7f)
                )
            params.setMargins(
                DisplayUtil.dip2px(context, 3f),
                0,
                DisplayUtil.dip2px(context, 3f),
                0
            )
            for (i in views.indices) {
                val view: TextView = TextView(this@StartupFirstActivity)
                view.layoutParams = params
                if (i == 0) {
                    view.background = ThemeShapeUtils.getRoundDrawable(
                        context,
                        7,
                        Theme.instance().color(R.color.primary)
                    )
                } else {
                    view.background =
                        ThemeShapeUtils.getRoundDrawable(
                            context,
                            7,
                            Color.parseColor("#e6e6e6")
                        )
                }
                (findViewById<View>(R.id.linear_dots) as LinearLayout).addView(view)
                dots.add(view)
            }
        }
        findViewById<ViewPager>(R.id.viewPager).setAdapter(ViewPagerAdapter(views))
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            // On the last page (position 2 of 3) the dots are hidden and fl_container is shown; on
            // any other page fl_container is only made invisible, so it keeps its layout space.
            // The loop below repaints every dot, giving the primary color only to the selected
            // one.
            override fun onPageSelected(position: Int) {
                if (position == (dots.size - 1)) {
                    findViewById<View>(R.id.fl_container).visibility = View.VISIBLE
                    findViewById<View>(R.id.linear_dots).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.fl_container).visibility = View.INVISIBLE
                    findViewById<View>(R.id.linear_dots).visibility = View.VISIBLE
                }
                for (i in dots.indices) {
                    if (i == position) {
                        dots[i].background =
                            ThemeShapeUtils.getRoundDrawable(
                                context,
                                7,
                                Theme.instance().color(R.color.primary)
                            )
                    } else {
                        dots[i].background =
                            ThemeShapeUtils.getRoundDrawable(
                                context,
                                7,
                                Color.parseColor("#e6e6e6")
                            )
                    }
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        findViewById<View>(R.id.btn_reload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A non-empty value other than "0" counts as loaded, so the stored command runs
                // and the route steps back; otherwise the loading state returns and the data is
                // requested again.
                val updated = Pdu.dp.get("c.dpstatus.updated")
                if (!TextUtils.isEmpty(updated) && "0" != updated) {
                    Pdu.cmd.run(
                        this@StartupFirstActivity,
                        btnCmd
                    )
                    routeHelper.backward()
                } else {
                    findViewById<View>(R.id.btn_reload).visibility = View.GONE
                    (findViewById<View>(R.id.progress_circular) as ProgressBar).visibility =
                        View.VISIBLE
                    constructUnitData()
                }
            }
        })
    }

    override fun initData(bundle: Bundle?) {}
    override fun doBusiness() {
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        sp = SharedPreferencesHelper(this, "common")
        // Stores the launch time in whole seconds, for example 1,700,000,000,123 ms is stored as
        // 1,700,000,000.
        sp.put("reboot", System.currentTimeMillis() / 1000)
        super.doBusiness()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val config: String? = Pdu.dp.get("c")
        // Reads dpstatus.updated from the "c" config; an empty result sends control to the busy
        // alert at the end of this method.
        val time: String = JsonUtil.getJsonData(JsonUtil.toJSONObject(config), "dpstatus.updated")
        // The dialog can't be closed by an outside tap or the back key, so the user has to pick
        // one of its buttons; Cancel steps back through routeHelper.
        XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
            .asCustom(
                PrivacyPolicyDialog(context).setOnButtonClickListener(object :
                    PrivacyPolicyDialog.OnButtonClickListener {
                    override fun onClickAgree() {
                    }

                    override fun onClickCancel() {
                        routeHelper.backward()
                    }

                    override fun onClickPrivacy(title: String) {
                        // The two bracketed title strings open the secret_url and reg_url links
                        // from c.other.agree in a webview unit; any other title does nothing.
                        when (title) {
                            "《隐私政策》" -> {
                                Pdu.cmd.run(
                                    context, "openUnit://webview?url=${
                                        Pdu.dp.get("c.other.agree.secret_url")
                                    }"
                                )
                            }
                            "《用户协议》" -> {
                                Pdu.cmd.run(
                                    context, "openUnit://webview?url=${
                                        Pdu.dp.get("c.other.agree.reg_url")
                                    }"
                                )
                            }
                        }
                    }
                })
            ).show()
        findViewById<View>(R.id.btn_reload).visibility = View.VISIBLE
        (findViewById<View>(R.id.progress_circular) as ProgressBar).visibility = View.INVISIBLE
        if (!TextUtils.isEmpty(time)) {
            // time must parse as a Long in seconds. Stored value is server time in ms minus
            // elapsedRealtime, so adding the current elapsedRealtime gives an estimate of server
            // time; for example, time 1000 at 5,000 ms uptime stores 995,000.
            sp.put("serverTime", time.toLong() * 1000 - SystemClock.elapsedRealtime())
            val json = JsonUtil.toJSONObject(unitData)
            if (json != null) {
                val perms = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // With both storage permissions granted, the button label and command are set only
                // after Theme.sync calls back, on success or error alike; without them the sync is
                // skipped and both are set at once.
                if (EasyPermissions.hasPermissions(this, *perms)) {
                    Theme.instance().sync(object : Theme.OnSyncCallback {
                        override fun onComplete() {
                            findViewById<SuperButton>(R.id.btn_reload).text = "立即开始"
                            btnCmd = json.getJSONObject("rt")
                                .getJSONObject("d").getString("cmd")
                        }

                        override fun onError() {
                            findViewById<SuperButton>(R.id.btn_reload).text = "立即开始"
                            btnCmd = json.getJSONObject("rt")
                                .getJSONObject("d").getString("cmd")
                        }
                    })
                } else {
                    findViewById<SuperButton>(R.id.btn_reload).text = "立即开始"
                    btnCmd = json.getJSONObject("rt")
                        .getJSONObject("d").getString("cmd")
                }
            }
        } else {
            // No update time: the busy alert is shown and the button stays visible, so a tap
            // reaches the reload branch of the click handler.
            Alert.open("服务器忙")
            findViewById<View>(R.id.btn_reload).visibility = View.VISIBLE
            (findViewById<View>(R.id.progress_circular) as ProgressBar).visibility = View.INVISIBLE
        }
    }

    /**
     * A failed load shows the button again so the user can retry through the click handler.
     */
    override fun failInfo(failInfo: String?) {
        findViewById<View>(R.id.btn_reload).visibility = View.VISIBLE
        findViewById<View>(R.id.progress_circular).visibility = View.INVISIBLE
    }

    override fun bindLayout(): Int {
        return R.layout.activity_start_up_first
    }

    override fun reload(options: String?) {}
}
