/*
 * Builds the app's main tabbed screen from a JSON container configuration and runs start-up work
 * around it. initData sets up the SDKs while Pdu.dp is still null and picks the configuration from
 * the launch bundle or from Pdu.dp. initView passes it to structureUI, which creates tabs and
 * fragments in matching order and binds them to a non-swiping pager, then checks permissions.
 * doBusiness starts IM, push aliases, delayed dialogs and any pending command. changeFragment and
 * locationFragment keep pager and tab group on the same index, so structureUI must have assigned
 * adapter before a non-null unit arrives.
 */
package com.eldatia.shgzz.app.container

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSONObject
import com.arialyy.aria.core.Aria
import com.baidu.location.BDLocation
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseMainActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.pdu.utils.AtyManager
import com.eldatia.shgzz.app.pdu.utils.LifeDialogHelper
import com.eldatia.shgzz.app.pdu.utils.RegisterGiftHelper
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.course_list.page.CourseListFragment
import com.eldatia.shgzz.app.units.course_list.page.NewsFragment
import com.eldatia.shgzz.app.units.course_list.page.StoresFragment
import com.eldatia.shgzz.app.units.course_list.page.UserCenterFragment
import com.eldatia.shgzz.app.units.home.page.HomeFragment
import com.eldatia.shgzz.app.utils.BDLocationHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.PackageUtils
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.UmengHelper
import com.eldatia.shgzz.app.utils.jpush.JPushHelper
import com.eldatia.shgzz.app.utils.permission.PermissionUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.eldatia.shgzz.app.widget.ControlGroup
import com.eldatia.shgzz.app.widget.ControlTab
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentPagerAdapter
import com.zzhoujay.richtext.RichText
import java.util.concurrent.TimeUnit
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.schedulers.Schedulers

class MainPage : BaseMainActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only in structureUI; locationFragment reads it for any non-null unit, so that path
     * needs a successful structureUI run first.
     */
    private lateinit var adapter: FragmentPagerAdapter
    /**
     * JSON array text describing the tabs; the bundle value wins, otherwise the value under
     * c.container.main is used.
     */
    private var container_config: String? = null
    override fun bindLayout(): Int {
        // The status bar is made transparent before the layout id is handed back for inflation.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        return R.layout.activity_main
    }

    override fun initData(bundle: Bundle?) {
        // The setup calls in this block run only while Pdu.dp is null, so a relaunch after it is
        // set skips all of them.
        if (Pdu.dp == null) {
            Pdu.init(applicationContext, "a_1.0.0.0", PackageUtils.getPackageName(this) + ".units")
            Theme.init(context)
            ThemeModel.init(context)
            Aria.init(this)
            UmengHelper.initShare(context)
            JPushHelper.getInstance(context).initJpush()
            RichText.initCacheDir(context)
        }
        // A missing bundle or an empty string both fall through to the fallback lookup below.
        container_config = bundle?.getString("container_config")
        if (container_config.isNullOrEmpty()) {
            container_config = Pdu.dp.get("c.container.main")
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //解析配置，生成序列化的容器
        if (!TextUtils.isEmpty(container_config)) {
            structureUI(container_config!!)
        }
        StatusBarHelper.setDarkStatusIcon(this, true)
        // The listener does nothing; pages follow tabs through the bindViewPager link made in
        // structureUI.
        findViewById<ControlGroup>(R.id.controlGroup)
                .setOnTabSelectListener { tab, index -> }

        // Set before the rationale text below and before showDelDialog, both of which embed it.
        appName = resources.getString(R.string.app_name)
        // Location starts at once only if all four entries of perms are already granted; otherwise
        // the request result comes back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getLocation()
        } else {
            EasyPermissions.requestPermissions(this, "使用" + appName + "需要获取唯一设备号、设备存储等权限，请允许程序获得相应权限", READ_PHONE_STATE_CODE, *perms)
        }
    }




    override fun doBusiness() {
        //初始化腾讯IM
        initTencentIM()
        LifeDialogHelper.getInstance().update()
        // Group ids are read as a string list; when it is null or empty the alias is set with an
        // empty tag set instead.
        val grpids = JsonUtil.toJSONArray(Pdu.dp.get("p.user.profile.group"), String::class.java)
        if (grpids != null && !grpids.isEmpty()) {
            JPushHelper.getInstance(this).setAlias(Pdu.dp.get("p.user.profile.uniquecode"), grpids.toSet())
        } else {
            JPushHelper.getInstance(this).setAlias(Pdu.dp.get("p.user.profile.uniquecode"), LinkedHashSet<String>())
        }
        // Waits 1000 ms on the io scheduler, then posts to the UI thread, because the dialog must
        // be opened there.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe { runOnUiThread { LifeDialogHelper.getInstance().open(this) } }
        // A command passed in the intent runs once; overwriting it with an empty string makes
        // later reads of the same intent skip it.
        val cmd = intent.getStringExtra("cmd")
        if (!cmd.isNullOrEmpty()) {
            Pdu.cmd.run(this, cmd)
            intent.putExtra("cmd", "")
        }
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe { runOnUiThread { RegisterGiftHelper.getInstance(this).open() } }
    }

    override fun changeFragment(baseUnit: BaseUnit?) {
        // The base class handles the unit first, then pager and tabs are moved to match it.
        super.changeFragment(baseUnit)
        locationFragment(baseUnit)
    }

    private fun locationFragment(baseUnit: BaseUnit?) {
        // Stored so structureUI can reapply the same unit after rebuilding the tabs.
        this.baseUnit = baseUnit
        // No unit means the first page and first tab are selected.
        if (baseUnit == null) {
            val viewPager = findViewById<NoScrollViewPager>(R.id.viewPager)
            viewPager.currentItem = 0
            val controlGroup = findViewById<ControlGroup>(R.id.controlGroup)
            val controlTab = controlGroup.getTab(0)
            controlTab.setCheck(true)
            return
        }

        // Linear scan by unitKey: the last match wins and no match leaves position at 0. Example:
        // keys [home, news, news] with unit news gives position 2.
        val fragments = adapter.fragments
        var position = 0
        for (i in fragments.indices) {
            if (fragments[i].baseUnit != null) {
                if (TextUtils.equals(fragments[i].baseUnit.unitKey, baseUnit.unitKey)) {
                    position = i
                }
            }
        }
        // The matched fragment receives the unit before the pager is moved onto it.
        adapter.getItem(position).setBaseUnit(baseUnit)
        val viewPager = findViewById<NoScrollViewPager>(R.id.viewPager)
        viewPager.currentItem = position
        val controlGroup = findViewById<ControlGroup>(R.id.controlGroup)
        // The tab index equals the pager index because structureUI adds each tab and its fragment
        // in the same branch.
        val controlTab = controlGroup.getTab(position)
        controlTab.setCheck(true)
    }


    /**
     * Time of the last back press that showed the prompt; starting at 0 makes the first press
     * always prompt.
     */
    var startTime: Long = 0
    override fun onBackPressed() {
        // Example: a press at 10000 ms sets startTime; a press at 11500 ms (1500 < 2000) exits,
        // while one at 12500 ms prompts again and resets the timer.
        if (System.currentTimeMillis() - startTime < 2000) {
            AtyManager.getInstance().finishAllActivity()
            // All activities are finished first, then the process exits 300 ms later from the io
            // scheduler.
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe { aLong -> System.exit(0) }
        } else {
            startTime = System.currentTimeMillis()
            Alert.open("再按一次退出")
        }
    }

    override fun reload(options: String?) {

    }


    private fun structureUI(container_config: String) {
        // Existing tabs are removed so a rebuild does not add duplicates.
        findViewById<ControlGroup>(R.id.controlGroup).clear()
        val fragments = ArrayList<BaseUnitFragment>()
        val keys = JsonUtil.toJSONArray(container_config)
        // A configuration that does not parse as an array closes the activity.
        if (keys == null) {
            finish()
            return
        }
        var i = 0
        val len = keys.size
        while (i < len) {
            // Each array element is an object whose entries each describe one tab, e.g.
            // {"home":{"display":true,"label":"…"}}; several entries in one element yield several
            // tabs in entry order.
            val entrySet = keys.getJSONObject(i).entries
            for ((key, value) in entrySet) {
                // Entries whose value is not a JSON object add neither tab nor fragment.
                if (value !is JSONObject) {
                    continue
                }
                val display = value.getBoolean("display")
                val lab = value.getString("label")
                value.getString("cmd")
                // Hidden entries are skipped after their fields are read, so they also add neither
                // tab nor fragment.
                if (!display) {
                    continue
                }
                // Unknown keys fall into the empty branch, keeping the tab and fragment lists the
                // same length.
                when (key) {
                    "stores" -> {
                        findViewById<ControlGroup>(R.id.controlGroup).addTab(
                                ControlTab(this)
                                        .build(
                                                ControlTab.Build()
                                                        .setIcon(R.drawable.ic_main_stores_normal, R.drawable.ic_main_stores_focus)
                                                        .setTextColor(R.color.placeholder, R.color.primary)
                                                        .setText(lab)
                                        )
                        )
                        fragments.add(StoresFragment())
                    }
                    "user_center" -> {
                        findViewById<ControlGroup>(R.id.controlGroup).addTab(
                                ControlTab(this)
                                        .build(
                                                ControlTab.Build()
                                                        .setIcon(R.drawable.ic_main_user_center_normal, R.drawable.ic_main_user_center_focus)
                                                        .setTextColor(R.color.placeholder, R.color.primary)
                                                        .setText(lab)
                                        )
                        )
                        fragments.add(UserCenterFragment())
                    }
                    "course_list" -> {
                        findViewById<ControlGroup>(R.id.controlGroup).addTab(
                                ControlTab(this)
                                        .build(
                                                ControlTab.Build()
                                                        .setIcon(R.drawable.ic_main_course_list_normal, R.drawable.ic_main_course_list_focus)
                                                        .setTextColor(R.color.placeholder, R.color.primary)
                                                        .setText(lab)
                                        )
                        )
                        fragments.add(CourseListFragment())
                    }
                    "home" -> {
                        findViewById<ControlGroup>(R.id.controlGroup).addTab(
                                ControlTab(this)
                                        .build(
                                                ControlTab.Build()
                                                        .setIcon(R.drawable.ic_main_home_normal, R.drawable.ic_main_home_focus)
                                                        .setTextColor(R.color.placeholder, R.color.primary)
                                                        .setText(lab)
                                        )
                        )
                        fragments.add(HomeFragment())
                    }
                    "news" -> {
                        findViewById<ControlGroup>(R.id.controlGroup).addTab(
                                ControlTab(this)
                                        .build(
                                                ControlTab.Build()
                                                        .setIcon(R.drawable.ic_main_news_normal, R.drawable.ic_main_news_focus)
                                                        .setTextColor(R.color.placeholder, R.color.primary)
                                                        .setText(lab)
                                        )
                        )
                        fragments.add(NewsFragment())
                    }
                    else -> {
                    }
                }
            }
            i++
        }
        adapter = FragmentPagerAdapter(this, supportFragmentManager)
        adapter.setFragments(fragments)
        // Setting the limit to the fragment count keeps every page alive instead of recreating it
        // on switch.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        // Swiping is disabled, so pages change only through the tabs or locationFragment.
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(false)
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<ControlGroup>(R.id.controlGroup).bindViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))

        // Reapplies the current unit to the rebuilt pages; null selects the first tab.
        locationFragment(baseUnit)
    }

    /**
     * Passed as the request code; the callbacks below do not check it.
     */
    var READ_PHONE_STATE_CODE = 0
    var appName = ""
    var perms = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Any denial shows a dialog that can only be left through its button, which leads to the
     * permission settings.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        showDelDialog(this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Location starts only when the granted list is at least as long as perms, i.e. four
        // entries here.
        if (perms.size >= this.perms.size) {
            getLocation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showDelDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用" + appName + "需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        builder.setPositiveButton("确认打开") { dialog, which ->
            dialog.dismiss()
            // The dialog is already dismissed; these two checked exceptions are only printed, so
            // the user simply stays on the current screen.
            try {
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        val alertDialog = builder.create()
        // Both flags make the positive button the only way to close the dialog.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    fun getLocation() {
        BDLocationHelper(context, object : BDLocationHelper.LocationListener {
            override fun getLocation(location: BDLocation) {
                // Takes a new queue key for "all" and reuses any object already stored under it,
                // or starts a fresh JSONObject.
                val queueKey = Pdu.dp.newSubmitQueue("all")
                var item = JsonUtil.toJSONObject(Pdu.dp.get(queueKey))
                val map = HashMap<String, Any>()

                // Address parts go into a map that is stored as one JSON string under "location",
                // while coordinates are stored as separate numeric fields.
                map["country"] = location.country


                map["province"] = location.province


                map["city"] = location.city

                map["district"] = location.district

                map["street"] = location.street
                if (item == null) {
                    item = JSONObject()
                }
                item["action"] = "submit_location"
                item["longitude"] = location.longitude
                item["latitude"] = location.latitude
                item["location"] = JSONObject(map).toJSONString()
                // The filled item is written back under the same queue key.
                Pdu.dp.set(queueKey, item)
            }

            override fun error(msg: String) {
                // Failures are only logged; nothing is written to the queue.
                Logger.e(msg)
            }
        }).start()
    }

    private fun initTencentIM() {
        val appid = Pdu.dp.get("c.other.chat.tencent.appid")
        // Without an app id IM setup is skipped; a non-numeric id would make Integer.parseInt
        // throw NumberFormatException.
        if (TextUtils.isEmpty(appid)) {
            return
        }

        //配置并初始化TencentIM
        val imConfig = TIMSdkConfig(Integer.parseInt(appid))
                .enableLogPrint(true)
                .setLogLevel(3)
        // The return value of init is only logged and not otherwise checked.
        Logger.d("im->" + TIMManager.getInstance().init(this, imConfig))
    }

}
