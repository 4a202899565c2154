/*
 * Runs a live lesson screen: a full-screen IjkPlayerView on top and a tab pager below, filled from
 * the study/baseInfo response. initData must run first, since it builds the view model, the pager
 * adapter and unitParam, and registers a PhoneReceiver. onConstructUnitData then calls
 * loadFormApi, which parses the response, builds one tab per label, starts the stream and seeks to
 * the stored position. Volume keys, back presses and configuration changes go to the player first.
 * onDestroy releases the player and unregisters the receiver.
 */
package com.eldatia.shgzz.app.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.androidkun.xtablayout.XTabLayout
import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import cn.net.liantigou.pdu.Pdu
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.WebFragment
import com.eldatia.shgzz.app.model.IntroBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.receiver.PhoneReceiver
import com.eldatia.shgzz.app.units.study.Study
import com.eldatia.shgzz.app.units.study.helper.TIMHelper
import com.eldatia.shgzz.app.units.study.model.StudyBaseBean
import com.eldatia.shgzz.app.units.study.model.UnitParam
import com.eldatia.shgzz.app.units.study.viewmodel.StudyViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

import rx.Subscriber

class LiveStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {
    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun reload(options: String?) {}

    /**
     * The receiver registered in initData calls this. True pauses the player; false calls start(),
     * so playback resumes whenever the receiver reports false.
     */
    override fun isCallState(call: Boolean) {
        if (call) //  在打电话
            findViewById<IjkPlayerView>(R.id.player_view).onPause()
        else
            findViewById<IjkPlayerView>(R.id.player_view).start()
    }

    /**
     * Nullable because it exists only from initData on; the same instance is unregistered in
     * onDestroy.
     */
    var receiver: PhoneReceiver? = null

    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    //项目传过来的单元参数
    lateinit var unitParam: UnitParam

    /**
     * Full-screen mode is requested before the layout id is returned.
     */
    override fun bindLayout(): Int {
        //全屏并且隐藏导航栏
        NotchTools.getFullScreenTools()
                .fullScreenDontUseStatus(this)
        return R.layout.activity_live_study
    }

    override fun loadingTarget(): View? {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // unitParam must be parsed here, because loadFormApi later reads its id and type.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)

        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")// 如果是来电
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")// 拨出电话
        registerReceiver(receiver, filter)
        // The listener is attached only after the receiver is registered.
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // State lists match in order. The selected state comes first and gets plain white; the
        // empty array matches every other state and gets white through getTranColor with 0.8.
        val color = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Theme.instance().color(R.color.white), ThemeShapeUtils.getTranColor(R.color.white,0.8f))
        )
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(color)
        // 自定义播放器
        findViewById<IjkPlayerView>(R.id.player_view).init()
                .isLive(true)
                .setMediaQuality(1)
                .setThemeColor(Theme.instance().color(R.color.primary))

        findViewById<IjkPlayerView>(R.id.player_view).setBackListener {
            routeHelper.backward();
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadFormApi()
    }

    /**
     * Shows the loading callback, posts the unit's id and type, and swaps the loader for the
     * content on success or a timeout view on error.
     */
    fun loadFormApi(){
        loadService.showCallback(LoadingCallback::class.java)
        val map = HashMap<String, String>()
        map["id"] = unitParam.id
        map["type"] = unitParam.type
        // The request body is a flat JSON map, for example {"id":"7","type":"live"}.
        doApi("study/baseInfo", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Log.e("ok", " baseInfo result= $result")

                // The study data sits at the path rt.d.data of the response.
                var jo = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")
                var base = JSON.parseObject(jo, StudyBaseBean::class.java)
                viewModel.studyBase = base

                findViewById<TextView>(R.id.tv_name).text = base.base.name
                // Clearing first keeps a repeated load from stacking duplicate tabs.
                adapter.clear()
                for(str in base.label){
                    val obj = JsonUtil.toJSONObject(str)
                    // A label that does not convert to a JSON object adds no tab.
                    if (obj!=null){
                        // A label of type chatroom becomes a chat fragment and sets up TIMHelper
                        // with its data. Any other type becomes a WebFragment built from
                        // IntroBean.
                        if (TextUtils.equals(obj.getString("type"),"chatroom")){
                            val bean = JSON.parseObject(str, StudyBaseBean.ChatRoom::class.java)
                            adapter.add(LiveChatRoomFragment.newInstance(bean.data),bean.name)
                            TIMHelper.init(context,bean.data)
                            TIMHelper.getInstance().refreshGroupNumber()
                            TIMHelper.getInstance().setOnGroupMemberChangedListener {
                                // Always rewrites the tab at index 0 as name plus member count; a
                                // name of Chat with 42 members gives "Chat (42)".
                                findViewById<XTabLayout>(R.id.tabLayout).getTabAt(0)!!.text = "${bean.name} (${it})"
                            }
                        }else{
                            val bean = JSON.parseObject(str, IntroBean::class.java)
                            adapter.add(WebFragment.newInstance(bean),bean.name)
                        }
                    }

                }
                findViewById<NoScrollViewPager>(R.id.viewPager).setAdapter(adapter)
                findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true);
                // The limit equals the tab count, so every page stays alive while the user
                // switches tabs.
                findViewById<NoScrollViewPager>(R.id.viewPager).setOffscreenPageLimit(adapter.count);
                // Tabs are linked only after the adapter is set, so they take their titles from
                // it.
                findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))

                // The player is reset before the new title and sources are set.
                findViewById<IjkPlayerView>(R.id.player_view).reset()
                findViewById<IjkPlayerView>(R.id.player_view).setTitle(base.base.name)
                        .setVideoSource(null, base.base.url, base.base.sd_url, null, null)
                        .start();
                //定点播放
                base.base.process.times(1000).also {
                    // The stored process value is multiplied by 1000 before seeking, so 90 becomes
                    // 90000.
                    findViewById<IjkPlayerView>(R.id.player_view).seekTo(it)
                }
                loadService.showSuccess()
            }

            override fun onError(error: String?) {
                // Every error shows the timeout view in place of the loader.
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<IjkPlayerView>(R.id.player_view).configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the player consumes a volume key, the activity's default handling is skipped.
        if (findViewById<IjkPlayerView>(R.id.player_view).handleVolumeKey(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // When the player returns true, the back press ends there and the activity stays open.
        if (findViewById<IjkPlayerView>(R.id.player_view).onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    private var subscriber: Subscriber<Long>? = null

    override fun onDestroy() {
        // Unsubscribes only a subscription that is still active.
        if (subscriber != null && !subscriber!!.isUnsubscribed) {
            subscriber!!.unsubscribe()
        }
        super.onDestroy()
        // The player is released after super.onDestroy. The receiver is then unregistered,
        // matching its registration in initData.
        findViewById<IjkPlayerView>(R.id.player_view).onDestroy()
        unregisterReceiver(receiver)
    }
}
