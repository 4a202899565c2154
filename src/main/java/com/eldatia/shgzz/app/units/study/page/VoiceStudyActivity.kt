/*
 * Plays one audio study item and shows its intro tabs, and stores how far the listener has got.
 * initData parses the unit parameters and registers a phone-state receiver, and initView themes
 * the widgets and wires a MediaPlayerHelper to the seek bar and buttons. onConstructUnitData then
 * loads the "study/baseInfo" data, which fills the tabs and starts playback. It also prepares a
 * subscriber that, once playback is prepared, saves the play position every five seconds under the
 * view model's progress path, so a later visit can seek back to it.
 */
package com.eldatia.shgzz.app.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.androidkun.xtablayout.XTabLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.WebFragment
import com.eldatia.shgzz.app.model.IntroBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.receiver.PhoneReceiver
import com.eldatia.shgzz.app.units.course.page.CourseLogFragment
import com.eldatia.shgzz.app.units.study.Study
import com.eldatia.shgzz.app.units.study.model.StudyBaseBean
import com.eldatia.shgzz.app.units.study.model.UnitParam
import com.eldatia.shgzz.app.units.study.viewmodel.StudyViewModel
import com.eldatia.shgzz.app.utils.ImageLoad
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import com.eldatia.shgzz.app.widget.player.MediaPlayerHelper

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * Screen for one voice lesson; it also acts as the listener that PhoneReceiver notifies about call
 * state.
 */
class VoiceStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var unitParam: UnitParam
    /**
     * Kept so onDestroy can unregister the same instance that initData registered.
     */
    var receiver: PhoneReceiver? = null
    lateinit var viewModel: StudyViewModel
    /**
     * Call-state notifications arrive here; the body takes no action on them.
     */
    override fun isCallState(call: Boolean) {

    }

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun unitInstance(): BaseUnit = Study()

    override fun bindLayout(): Int = R.layout.activity_voice_study

    override fun initData(savedInstanceState: Bundle?) {
        // Must run before onConstructUnitData, which calls viewModel.load() and reads its title
        // and source.
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // The unit's param string is JSON; its id and type become the API request, and its
        // productNo is saved with each progress record.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        // Listens for phone-state changes and new outgoing calls until onDestroy unregisters the
        // receiver.
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
                Theme.instance().color(
                        R.color.primary
                )
        )
        // selected tab first, every other state falls through to the second entry
        val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
        )

        // Index-aligned with states: a selected tab gets common333, and any other tab gets
        // common666.
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))

        val colorStateList = ColorStateList(states, colors)
        findViewById<XTabLayout>(R.id.tabLayout).tabTextColors = colorStateList
        findViewById<ImageView>(R.id.btn_start).background = ThemeShapeUtils.getCircle(R.color.common333)
        // Assigned here and declared lateinit below, so loadFormApi and onDestroy must not run
        // before initView.
        player = MediaPlayerHelper(findViewById<SeekBar>(R.id.seekBar),
                findViewById<View>(R.id.btn_start) as ImageView,
                findViewById<View>(R.id.btn_back_15) as ImageView,
                findViewById<View>(R.id.btn_advance_15) as ImageView,
                findViewById<View>(R.id.tv_seek_progress) as TextView,
                findViewById<View>(R.id.tv_seek_max) as TextView)

        findViewById<SeekBar>(R.id.seekBar).apply {
            // Tints the progress drawable's first three layers by index: a fixed translucent dark
            // colour, then primary passed through getTranColor with .25f, then plain primary.
            val layerDrawable = progressDrawable as LayerDrawable
            layerDrawable.getDrawable(0).setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC)
            layerDrawable.getDrawable(1).setColorFilter(ThemeShapeUtils.getTranColor(R.color.primary, .25f), PorterDuff.Mode.SRC)
            layerDrawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)
        }
        findViewById<SeekBar>(R.id.seekBar).apply {
            thumb.setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC)
            invalidate()
        }


    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model is loaded first because the title line below reads voice_title from it.
        viewModel.load()
        val title = findViewById<CommonTitleBar>(R.id.titleBar).centerTextView
        title.text = viewModel.voice_title
        loadFormApi()
        // Only builds the ticking subscriber; it is subscribed later, in the player's onPrepared
        // callback.
        initProgressTask()
    }


    override fun reload(options: String?) {

    }

    fun loadFormApi() {
        // The loading view stays up until onSuccess calls showSuccess, or onError swaps it for the
        // timeout view.
        loadService!!.showCallback(LoadingCallback::class.java)
        val params = HashMap<String, Any>()
        params["id"] = unitParam.id
        params["type"] = unitParam.type

        doApi("study/baseInfo", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                // The payload is read from the "rt.d.data" path of the response and parsed as
                // StudyBaseBean, which is then kept on the view model.
                val data = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")
                val base = JSON.parseObject<StudyBaseBean>(data, StudyBaseBean::class.java)
                viewModel.studyBase = base
                val model = base.base

                val tvName = findViewById<TextView>(R.id.tv_name)
                tvName.text = model.name
                // Clearing first stops a repeated load from stacking duplicate tabs.
                adapter.clear()
                // A course-log tab, titled with viewModel.source, is added only when the unit
                // builds a product; after it comes one web tab for each label JSON string.
                if (unitParam.buildProduct() != null) {
                    adapter.add(CourseLogFragment.newInstance(unitParam.buildProduct(), unitParam.id,
                            unitParam.type), viewModel.source
                    )
                }
                for (label in base.label) {
                    val labelBean = JSON.parseObject(label, IntroBean::class.java)
                    adapter.add(WebFragment.newInstance(labelBean), labelBean.name)
                }
                val viewPager = findViewById<NoScrollViewPager>(R.id.viewPager)
                viewPager.adapter = adapter
                findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
                // The page limit equals the page count, so every tab stays alive while the user
                // switches between them.
                viewPager.setOffscreenPageLimit(adapter.count)
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
                player.playUrl(model.url)
                // Playback starts, the five-second save ticker starts, and then the player seeks
                // to the stored process; process is in seconds, so a value of 90 becomes
                // seekTo(90000) milliseconds.
                player.mediaPlayer.setOnPreparedListener {
                    it.start()
                    interval().subscribe(subscriber)
                    player.mediaPlayer.seekTo(model.process * 1000)
                }
                ImageLoad.loadRound(context, findViewById<ImageView>(R.id.iv_cover), model.img)
                // The cover is hidden when the audio URL is null or empty.
                findViewById<ImageView>(R.id.iv_cover).visibility = if (model.url.isNullOrEmpty()) View.GONE else View.VISIBLE
                loadService!!.showSuccess()
            }

            override fun onError(error: String?) {
                loadService!!.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    /**
     * Holds the progress-saving subscriber; initProgressTask replaces it and onDestroy
     * unsubscribes it.
     */
    private var subscriber: Subscriber<Long>? = null
    override fun onBackPressed() {


        super.onBackPressed()
    }

    override fun onDestroy() {
        // Unsubscribing stops the interval ticks, so no more position saves fire once the screen
        // is gone.
        if (subscriber != null) {
            if (subscriber?.isUnsubscribed == false) {
                subscriber?.unsubscribe()
            }
        }

        super.onDestroy()
        player.stop()
        unregisterReceiver(receiver)
    }

    /**
     * Wraps the MediaPlayer and the seek controls; it is created in initView.
     */
    lateinit var player: MediaPlayerHelper

    private fun initProgressTask() {
        // Drops any earlier subscriber before a new one is created.
        subscriber?.unsubscribe()
        val s = Pdu.dp.get(viewModel.curSubmitProgressPath)
        if (!TextUtils.isEmpty(s)) {
            // A stored record has the shape {"datas": {<base id>: {"times": seconds, ...}}}, and
            // "times" for this item becomes the resume point.
            val json = JsonUtil.toJSONObject(s)
            val datas = json.getJSONObject("datas")
            val log = datas.getJSONObject(viewModel.studyBase.base.id)
            if (log != null) {
                viewModel.studyBase.base.process = log.getIntValue("times")
            }
        }


        // Each tick writes the current position in whole seconds, for example 65400 ms / 1000 =
        // 65, since integer division drops the remainder.
        subscriber = object : Subscriber<Long>() {
            override fun onNext(aLong: Long?) {
                val findLog = Pdu.dp.get(viewModel.curSubmitProgressPath)
                // With no stored record, a fresh object is built: {"action": "submit_look_time",
                // "datas": {<id>: {type, times, item_no}}}.
                if (TextUtils.isEmpty(findLog)) {
                    val datas = HashMap<String, Any>()
                    datas["action"] = "submit_look_time"
                    val log = HashMap<String, Any>()
                    val logData = HashMap<String, Any>()
                    logData["type"] = "voice"
                    logData["times"] = player.mediaPlayer.currentPosition / 1000
                    logData["item_no"] = unitParam.productNo
                    log[viewModel.studyBase.base.id] = JSONObject(logData)
                    datas["datas"] = JSONObject(log)
                    Pdu.dp.set(viewModel.curSubmitProgressPath, JSONObject(datas))
                } else {
                    // With a stored record, only this item's entry under "datas" is replaced;
                    // entries for other ids are kept, and the whole object is written back.
                    val json = JsonUtil.toJSONObject(findLog)
                    val logs = json.getJSONObject("datas")
                    val logData = HashMap<String, Any>()
                    logData["type"] = "voice"
                    logData["item_no"] = unitParam.productNo
                    logData["times"] = player.mediaPlayer.currentPosition / 1000
                    logs[viewModel.studyBase.base.id] = JSONObject(logData)
                    Pdu.dp.set(viewModel.curSubmitProgressPath, json)
                }
            }

            override fun onCompleted() {

            }

            // Errors from the ticker are ignored, and saving simply stops.
            override fun onError(e: Throwable) {
            }
        }
    }

    /**
     * Emits every 5 seconds, and observeOn(Schedulers.io()) makes onNext run on an IO thread
     * rather than the main thread.
     */
    private fun interval() = Observable.interval(5, TimeUnit.SECONDS).observeOn(Schedulers.io())
}
