/*
 * Builds the video study page. initData parses the unit param into UnitParam, initView themes the
 * header and prepares the player, and onConstructUnitData either plays a cached download or asks
 * study/baseInfo for the source. A successful answer fills the view model, rebuilds the tabs and
 * starts the player at the saved position; a failure shows the timeout view. The lifecycle, key
 * and back overrides forward to the player so it can pause, follow rotation, take volume keys and
 * release itself.
 */
package com.eldatia.shgzz.app.units.study.page

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.WebFragment
import com.eldatia.shgzz.app.model.IntroBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.course.page.CourseLogFragment
import com.eldatia.shgzz.app.units.download.model.DownloadModule
import com.eldatia.shgzz.app.units.download.page.DownloadPrepareActivity
import com.eldatia.shgzz.app.units.study.Study
import com.eldatia.shgzz.app.units.study.model.StudyBaseBean
import com.eldatia.shgzz.app.units.study.model.UnitParam
import com.eldatia.shgzz.app.units.study.viewmodel.StudyViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.activity_video_study.*

/**
 * Plays a video source, with the course's source list and the intro pages as tabs. Opened with
 * live_status 3 it plays the cached copy instead.
 */
class VideoStudyActivity : BaseActivity() {
    // Filled by loadFormApi; its source text is the title of the course list tab.
    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var unitParam: UnitParam

    override fun unitInstance(): BaseUnit = Study()

    override fun bindLayout(): Int = R.layout.activity_video_study

    override fun loadingTarget(): View? = findViewById(R.id.loading_target)

    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // Must be set before playCache or loadFormApi read it; lateinit throws otherwise.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tv_name.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        ))
        iv_video_cache.setImageBitmap(Theme.instance().icon(R.drawable.ic_video_cache))
        player_view.init()
                .setMediaQuality(1)
                .setThemeColor(Theme.instance().color(R.color.primary))
        // The player's own back control leaves the page through routeHelper.
        player_view.setBackListener {
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Only live_status "3" tries the cache; when no completed download matches, it falls
        // through to the network load, so the source still plays online.
        if (JsonUtil.getJsonData(baseUnit.param, "live_status") == "3" && playCache()) {
            return
        }
        loadFormApi()
    }

    /**
     * Plays the completed download of this source, if there is one.
     */
    private fun playCache(): Boolean {
        // A download matches only when product number, item number and type all equal the param's;
        // null entries are skipped and the first match wins.
        val cache = DownloadModule.getInstance().allCompleteTask2VCache.firstOrNull {
            it != null && it.productNo == unitParam.productNo && it.no == unitParam.id && it.type == unitParam.type
        } ?: return false
        tv_name.text = cache.name
        // Tabs are hidden because no base info is loaded for cached playback.
        tabLayout.visibility = View.GONE
        player_view.setTitle(cache.name)
                .setVideoSource(null, cache.cachePath, null, null, null)
                .start()
        return true
    }

    fun loadFormApi() {
        loadService?.showCallback(LoadingCallback::class.java)
        val params = HashMap<String, Any>()
        params["id"] = unitParam.id
        params["type"] = unitParam.type
        doApi("study/baseInfo", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                // The payload is read from the rt.d.data path of the answer.
                val base = JSON.parseObject(JsonUtil.getJsonData(result, "rt.d.data"), StudyBaseBean::class.java)
                viewModel.studyBase = base
                tv_name.text = base.base.name
                // Tabs are rebuilt on every load: the course's sources first (this one focused),
                // then the intro labels; chat rooms belong to live pages only.
                adapter.clear()
                // buildProduct may return null, in which case the source list tab is left out and
                // the intro tabs come first.
                unitParam.buildProduct()?.let {
                    adapter.add(CourseLogFragment.newInstance(it, unitParam.id, unitParam.type), viewModel.source)
                }
                for (label in base.label) {
                    val obj = JsonUtil.toJSONObject(label)
                    // Labels that do not parse to a JSON object are skipped, as are chat-room
                    // labels.
                    if (obj != null && obj.getString("type") != "chatroom") {
                        val bean = JSON.parseObject(label, IntroBean::class.java)
                        adapter.add(WebFragment.newInstance(bean), bean.name)
                    }
                }
                viewPager.adapter = adapter
                viewPager.setScroll(true)
                // Keeps every tab's fragment alive, so swiping back does not rebuild its web page.
                viewPager.offscreenPageLimit = adapter.count
                tabLayout.setupWithViewPager(viewPager)

                // Reset before the new source is set, as the same player is reused if loadFormApi
                // runs again.
                player_view.reset()
                player_view.setTitle(base.base.name)
                        .setVideoSource(null, base.base.url, base.base.sd_url, null, null)
                        .start()
                // process is in seconds
                player_view.seekTo(base.base.process * 1000)
                loadService?.showSuccess()
            }

            override fun onError(error: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    /**
     * Called by the source list once it knows whether any source may be cached.
     */
    fun setVideoCache(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift.
        btn_video_cache.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        // The click opens the download preparation page, passing the product number and the
        // current source id as checkId.
        btn_video_cache.setOnClickListener {
            routeHelper.builder()
                    .setCls(DownloadPrepareActivity::class.java)
                    .addParams("productNo", unitParam.productNo)
                    .addParams("checkId", unitParam.id)
                    .build().forward()
        }
    }

    override fun reload(options: String?) {
    }

    override fun onPause() {
        super.onPause()
        player_view.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_view.configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys that the player handles are consumed here; other keys reach the default
        // handling.
        if (player_view.handleVolumeKey(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // When the player handles back itself, the page stays open.
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy tears the activity down.
        player_view.onDestroy()
        super.onDestroy()
    }
}
