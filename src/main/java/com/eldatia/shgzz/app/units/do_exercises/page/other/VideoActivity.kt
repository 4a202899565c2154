/*
 * Plays a single video or audio source full screen, taking the url, title and audio flag from
 * intent extras that start puts on the route. initData registers a PhoneReceiver for phone-state
 * and outgoing-call broadcasts with this activity as the listener, so isCallState pauses and
 * restarts playback around calls, and onDestroy unregisters it. onConstructUnitData configures
 * player_view and starts it. Configuration changes, volume keys and back presses go to the player
 * before the activity.
 */
package com.eldatia.shgzz.app.units.do_exercises.page.other

import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.receiver.PhoneReceiver
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {
    var url: String? = ""
    var title: String? = ""
    var audio = false
    var receiver: PhoneReceiver? = null

    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun bindLayout(): Int {
        // Full screen is applied here, before the layout is inflated.
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this)
        return R.layout.activity_video
    }

    override fun initData(bundle: Bundle?) {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        audio = intent.getBooleanExtra("audio", false)
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        registerReceiver(receiver, filter)
        // The listener is attached right after registration, so the receiver's callbacks reach
        // isCallState.
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) { }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The player is set as not live, and audio mode follows the "audio" extra (false when
        // absent).
        player_view.init().isLive(false).isAudio(audio).setMediaQuality(1).setThemeColor(Theme.instance().color(R.color.primary))
        player_view.setBackListener(object : IjkPlayerView.BackListener(){
            override fun back() {
                // The player's own back button leaves through routeHelper rather than
                // onBackPressed.
                routeHelper.backward()
            }
        })
        player_view.reset()
        // Only the url is supplied; the other source arguments are null.
        player_view.setTitle(title).setVideoSource(null, url, null, null,null).start()
    }

    override fun reload(options: String?) {}

    // true pauses the player and false calls start, so playback resumes once the receiver reports
    // the call state as over.
    override fun isCallState(call: Boolean) {
        if (call) {
            player_view.onPause()
        } else {
            player_view.start()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_view.configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A volume key the player handles is consumed here and never reaches the default handling.
        if (player_view.handleVolumeKey(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // When the player handles back, the activity stays open.
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        player_view.onDestroy()
        // Pairs with registerReceiver in initData.
        unregisterReceiver(receiver)
    }

    companion object{
        /**
         * Opens this activity through the given RouteHelper, passing title, url and audio as
         * extras under the keys initData reads.
         */
        fun start(routeHelper: RouteHelper,title:String?,url:String?,audio:Boolean?){
            routeHelper.builder().setCls(VideoActivity::class.java)
                .addParams("title",title)
                .addParams("url",url)
                .addParams("audio",audio)
                .build().forward()
        }
    }
}
