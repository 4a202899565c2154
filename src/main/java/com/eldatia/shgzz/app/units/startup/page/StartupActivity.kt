/*
 * Starts the app: it sets up the unit framework and several SDKs, saves the launch time, reads any
 * deep-link query, then picks either the first-run unit or a server init call. A first launch, a
 * changed version code, or a missing or "0" value at "c.dpstatus.updated" opens startup_first and
 * finishes. Otherwise load calls the unit's init API. On success it stores a server-time offset,
 * syncs the theme only if storage permissions are already held, then next runs the returned
 * command and any deep-link unit. On failure a reload button retries load.
 */
package com.eldatia.shgzz.app.units.startup.page

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.arialyy.aria.core.Aria
import com.orhanobut.logger.Logger
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.container.MainPage
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.utils.AtyManager
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.startup.Startup
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.PackageUtils
import com.eldatia.shgzz.app.utils.SharedPreferencesHelper
import com.eldatia.shgzz.app.utils.UmengHelper
import com.eldatia.shgzz.app.utils.jpush.JPushHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.zzhoujay.richtext.RichText

import pub.devrel.easypermissions.EasyPermissions

class StartupActivity : BaseActivity() {

    /**
     * Assigned in initData before load runs, so load's success callback can use it; reading it
     * before initData throws.
     */
    lateinit var sp: SharedPreferencesHelper


    //启动方案传入的uri

    private var scheme_cmd: String? = ""

    override fun unitInstance(): BaseUnit {
        return Startup()
    }

    override fun initData(bundle: Bundle?) {
        val units = PackageUtils.getPackageName(this) + ".units"
        // If the package name is "a.b", units becomes "a.b.units".
        Pdu.init(applicationContext, "a_1.0.0.0", units)

        Theme.init(context)
        ThemeModel.init(context)
        Aria.init(this)
        UmengHelper.initShare(context)
        JPushHelper.getInstance(context).initJpush()
        RichText.initCacheDir(context)

        //处理启动方案to
        disposeSchemeTo()
        sp = SharedPreferencesHelper(this, "common")
        // Stored in seconds, not milliseconds.
        sp.put("reboot", System.currentTimeMillis() / 1000)

        var pm: PackageManager = getPackageManager()
        var packName: String = getApplication().getPackageName()

        var pi = pm.getPackageInfo(packName, 0)
        var versionCode = pi.versionCode
        var localVersionCode = sp.getSharedPreference("versionCode", 0)
        // With an installed code of 12, a stored 0 (the default) gives true and a stored 12 gives
        // false; the code is saved only in the first-run branch below.
        var isUpdate = !(localVersionCode is Int && versionCode == localVersionCode)

        var dpstatus = Pdu.dp["c.dpstatus.updated"] as CharSequence?
        //更新了版本或dpstatus.updated为空或为0
        if (dpstatus.isNullOrEmpty() || TextUtils.equals(dpstatus, "0") || isUpdate) {
            sp.put("versionCode", pi.versionCode)

            Pdu.cmd.run(this, "openUnit://startup_first");
            finish()
            // Returning here means load never runs on this path, so no init call or theme sync
            // happens until a later launch.
            return;
        }
        load()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The reload button starts hidden; onClick restores this same state before retrying load.
        findViewById<SuperButton>(R.id.btn_reload).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_circular).visibility = View.VISIBLE
        findViewById<SuperButton>(R.id.btn_reload).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                findViewById<SuperButton>(R.id.btn_reload).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.VISIBLE
                load()
            }
        })
    }

    override fun reload(options: String) {
    }

    private fun load() {
        // A unitKey of "startup" gives the path "startup/init".
        doApi("${baseUnit.unitKey}/init", object : ApiErrorResult() {

            override fun onSuccess(result: String?) {
                var newTime = JsonUtil.getJsonData(Pdu.dp["c"], "dpstatus.updated").toLong()
                // If updated is 1000 s and the device has been up 200000 ms, this stores 800000,
                // so adding elapsedRealtime later gives server time in ms.
                sp.put("serverTime", newTime * 1000 - SystemClock.elapsedRealtime())
                Log.e("ok", "init result = ${result}")
                verfyPermission(result)
            }

            // Swaps the spinner for the reload button so the user can call load again.
            override fun onError(error: String?) {
                findViewById<SuperButton>(R.id.btn_reload).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
                Alert.open(error)
            }
        })

    }

    fun verfyPermission(result: String?) {
        val perms = arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // No permission request is made; without both permissions the theme sync is skipped and
        // next runs at once.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getAppTheme(result)
        } else {
            next(result)
        }
    }

    fun getAppTheme(result: String?) {
        Theme.instance().sync(object : Theme.OnSyncCallback {
            override fun onComplete() {
                // If the activity is already destroyed or finishing, next is never called; onError
                // continues regardless.
                if (activity?.isDestroyed == false && activity?.isFinishing == false) {
                    ThemeModel.init(context)
                    next(result)
                }
            }

            override fun onError() {
                next(result)
            }
        })
    }

    fun next(result: String?) {
        var cmd = JsonUtil.getJsonData(result, "rt.d.cmd")
        // The returned command is skipped when a MainPage activity already exists.
        if (!AtyManager.getInstance().isExistActivity(MainPage::class.java)) {
            Pdu.cmd.run(context, cmd)
        }
        // A link from outside the app may only open a unit: it runs no function of the app's pages.
        if (scheme_cmd?.startsWith("openUnit://", true) == true) {
            Pdu.cmd.run(context, scheme_cmd)
        }
        //跳转升级页面时不返回
        if (!cmd.contains("upgrade")) {
            routeHelper.backward()
        }


    }

    override fun bindLayout(): Int {
        return R.layout.activity_start_up
    }

    override fun onConstructUnitData(isServer: Boolean, ubitData: String) {
    }

    private fun disposeSchemeTo() {
        val intent = intent
        // Runs in initData before the first-run branch, but scheme_cmd is read only by next, so on
        // that path it is ignored.
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null) {
                scheme_cmd = uri.query
                Logger.d("scheme_cmd->$scheme_cmd")
            }
        }
    }


}
