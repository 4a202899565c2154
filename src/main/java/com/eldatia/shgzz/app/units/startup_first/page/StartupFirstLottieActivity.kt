/*
 * Runs a first-launch welcome screen: five paged Lottie animations with indicator dots, then one
 * button that either retries loading unit data or runs a command taken from the server response.
 * initView builds the pages and wires up the pager and the button, and doBusiness records the
 * launch time before handing off to the base class. Results come back through onConstructUnitData
 * or failInfo. onConstructUnitData shows the privacy dialog, stores a server clock offset and
 * fills btnCmd, which a later button click runs. shadow_reload and progress_circular switch
 * between a loading state and a ready-or-retry state throughout.
 */
package com.eldatia.shgzz.app.units.startup_first.page

import android.Manifest
import android.animation.Animator
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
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
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.SharedPreferencesHelper
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils

import kotlinx.android.synthetic.main.activity_start_up_first_lottie.*

import pub.devrel.easypermissions.EasyPermissions

class StartupFirstLottieActivity : BaseActivity() {
    private lateinit var sp: SharedPreferencesHelper
    /**
     * Indicator views in page order, so a dot's index equals its page position; this list stays
     * empty when there is only one page.
     */
    private val dots: MutableList<View> = ArrayList()
    override fun unitInstance(): BaseUnit {
        return Startup_first()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Starts in the loading state until onConstructUnitData or failInfo switches it.
        shadow_reload.visibility = View.GONE
        progress_circular.visibility = View.VISIBLE

        val listViews: MutableList<View> = ArrayList()

        // Each page reads its assets from lottie/l1 to lottie/l5, matching its 1-based page
        // number.
        for (i in 1..5) {
            val inflate = View.inflate(this@StartupFirstLottieActivity, R.layout.item_welcome_page_lottie, null)
            val lottieView = inflate.findViewById<LottieAnimationView>(R.id.lottieView)
            lottieView.imageAssetsFolder = "lottie/l$i/images"
            lottieView.setAnimation("lottie/l$i/data.json")
            // Pages 1–4 loop, while page 5 plays once and stops.
            lottieView.loop(i != 5)
            lottieView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // With REVERSE mode and the 0–0.95 range, the first pass runs forward to 95% and the
            // next pass plays backward.
            lottieView.repeatMode = LottieDrawable.REVERSE
            lottieView.setMinAndMaxProgress(0.0f, 0.95f)
            lottieView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    lottieView.setMinAndMaxProgress(0.0f, 0.95f)
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                // Restoring the full range on cancel and on start lets a page that is selected
                // again replay from the beginning.
                override fun onAnimationCancel(animation: Animator) {
                    lottieView.setMinAndMaxProgress(0.0f, 0.95f)
                }

                // On every repeat the range narrows to 0.5–0.95, so after the first pass the
                // animation swings between the halfway mark and 95% instead of replaying its
                // opening.
                override fun onAnimationRepeat(animation: Animator) {
                    lottieView.setMinAndMaxProgress(0.5f, 0.95f)
                }
            })
            listViews.add(inflate)
        }
        if (listViews.size > 1) {
            // Each dot is 7dp square with 3dp on each side, so 13dp wide; five dots take 65dp.
            val params = LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 7f), DisplayUtil.dip2px(context, 7f))
            params.setMargins(DisplayUtil.dip2px(context, 3f), 0, DisplayUtil.dip2px(context, 3f), 0)
            for (i in listViews.indices) {
                val dot = TextView(this@StartupFirstLottieActivity)
                dot.layoutParams = params
                // The first dot starts highlighted because page 0 is shown first.
                if (i == 0) {
                    dot.background = ThemeShapeUtils.getRoundDrawable(context, 7, Theme.instance().color(R.color.primary))
                } else {
                    dot.background = ThemeShapeUtils.getRoundDrawable(context, 7, Color.parseColor("#e6e6e6"))
                }
                linear_dots.addView(dot)
                dots.add(dot)
            }
        }

        viewPager.adapter = ViewPagerAdapter(listViews)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Cancels every page so only the selected one animates. Each cancel also fires
                // onAnimationCancel, which resets that page's range.
                for (index in 0 until listViews.size) {
                    val lottieView = listViews[index].findViewById<LottieAnimationView>(R.id.lottieView)
                    lottieView.cancelAnimation()
                }
                listViews[position].findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
                // The last page shows fl_container and hides the dots. Other pages use INVISIBLE
                // instead of GONE, so fl_container keeps its layout space.
                if (position == dots.size - 1) {
                    fl_container.visibility = View.VISIBLE
                    linear_dots.visibility = View.GONE
                } else {
                    fl_container.visibility = View.INVISIBLE
                    linear_dots.visibility = View.VISIBLE
                }
                for (i in dots.indices) {
                    if (i == position) {
                        dots[i].background = ThemeShapeUtils.getRoundDrawable(context, 7, Theme.instance().color(R.color.primary))
                    } else {
                        dots[i].background = ThemeShapeUtils.getRoundDrawable(context, 7, Color.parseColor("#e6e6e6"))
                    }
                }
            }
        })
        // ViewPager does not call onPageSelected for the initial page, so page 0 is started here.
        listViews[0].findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
        btn_reload.setOnClickListener {
            val serverTime = Pdu.dp.get("c.dpstatus.updated")
            // An empty or "0" update stamp means no server status has arrived yet. In that case
            // the click goes back to loading and requests unit data again instead of running
            // btnCmd.
            if (TextUtils.isEmpty(serverTime) || "0" == serverTime) {
                shadow_reload.visibility = View.GONE
                progress_circular.visibility = View.VISIBLE
                constructUnitData()
            } else {
                Pdu.cmd.run(this@StartupFirstLottieActivity, btnCmd)
                routeHelper.backward()
            }
        }
    }

    override fun initData(bundle: Bundle?) {}
    override fun bindLayout(): Int {
        return R.layout.activity_start_up_first_lottie
    }

    override fun doBusiness() {
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        sp = SharedPreferencesHelper(this, "common")
        // Stores the launch moment in whole seconds under "reboot".
        sp.put("reboot", System.currentTimeMillis() / 1000)
        // sp must exist before the base class runs, because onConstructUnitData writes to it.
        super.doBusiness()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        val jsonObject = JsonUtil.toJSONObject(Pdu.dp.get("c"))
        val serverTime = JsonUtil.getJsonData(jsonObject, "dpstatus.updated")
        // The dialog cannot be dismissed by an outside touch or by Back, so only its buttons close
        // it.
        XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(PrivacyPolicyDialog(context)
                        .setOnButtonClickListener(object : PrivacyPolicyDialog.OnButtonClickListener {
                            override fun onClickPrivacy(str: String) {
                                // The two link labels open a webview for secret_url and reg_url
                                // respectively; any other label does nothing.
                                when (str) {
                                    "《隐私政策》" -> Pdu.cmd.run(context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.secret_url"))
                                    "《用户协议》" -> Pdu.cmd.run(context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.reg_url"))
                                }
                            }

                            override fun onClickCancel() {
                                routeHelper.backward()
                            }

                            override fun onClickAgree() {

                            }
                        }))
                .show()
        // Switches to the ready state before the timestamp check, so both branches below end with
        // the button showing.
        shadow_reload.visibility = View.VISIBLE
        progress_circular.visibility = View.INVISIBLE
        if (!TextUtils.isEmpty(serverTime)) {
            // Stores server time in milliseconds minus device uptime. For example, a stamp of 1000
            // with 400000 ms uptime stores 600000, and adding the current elapsedRealtime to it
            // later estimates server time.
            sp.put("serverTime", serverTime.toLong() * 1000 - SystemClock.elapsedRealtime())
        } else {
            // A missing stamp leaves btnCmd unchanged and labels the button for reload. Because
            // the click checks the same stamp, the next click retries the load.
            Alert.open("服务器忙")
            btn_reload.text = "重新加载"
            shadow_reload.visibility = View.VISIBLE
            progress_circular.visibility = View.INVISIBLE
            return
        }
        val jsonObj = JsonUtil.toJSONObject(unitData)
        // If unitData does not parse, the button keeps its previous label and command.
        if (jsonObj != null) {
            // Theme sync runs only when both storage permissions are granted. Both callbacks set
            // the same label and command, so the sync result never changes what the button does.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Theme.instance().sync(object : Theme.OnSyncCallback {
                    override fun onComplete() {
                        val d = jsonObj.getJSONObject("rt").getJSONObject("d")
                        btn_reload.text = "开启${StringUtils.getString(context, R.string.app_name)}"
                        btnCmd = d.getString("cmd")
                    }

                    override fun onError() {
                        val d = jsonObj.getJSONObject("rt").getJSONObject("d")
                        btn_reload.text = "开启${StringUtils.getString(context, R.string.app_name)}"
                        btnCmd = d.getString("cmd")
                    }
                })
            } else {
                val d = jsonObj.getJSONObject("rt").getJSONObject("d")
                btn_reload.text = "开启${StringUtils.getString(context, R.string.app_name)}"
                btnCmd = d.getString("cmd")
            }
        }
    }

    /**
     * Stays empty until onConstructUnitData reads rt.d.cmd from the response.
     */
    private var btnCmd = ""
    /**
     * The failure text is ignored; the screen only switches to the retry state.
     */
    override fun failInfo(failInfo: String) {
        btn_reload.text = "重新加载"
        shadow_reload.visibility = View.VISIBLE
        progress_circular.visibility = View.INVISIBLE
    }

    override fun reload(options: String) {}
}
