/*
 * Builds the help and feedback page from FeedbackViewModel. initData creates the model and
 * initView applies theme colours to the two buttons. When the unit data is ready, the model is
 * loaded and one item_feedback row is inflated per list entry. Each button is then shown only when
 * its entry exists: online opens a QQ chat through HUtil, and call opens the phone dialer with the
 * number filled in.
 */
package com.eldatia.shgzz.app.units.settings.page

import android.content.Intent
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.settings.Settings
import com.eldatia.shgzz.app.units.settings.viewmodel.FeedbackViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 帮助与反馈: the entries of u.settings.feedback.list, an online (QQ) and a call button.
 */
class FeedbackActivity : BaseActivity() {
    // Created in initData and read in onConstructUnitData, so initData must run first or this
    // throws UninitializedPropertyAccessException.
    lateinit var viewModel: FeedbackViewModel

    // Reports a Settings unit, so this page belongs to the "settings" unit.
    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout() = R.layout.activity_feedback

    override fun initData(bundle: Bundle?) {
        viewModel = FeedbackViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = "帮助与反馈"
        // The online button is filled with the primary colour, while the call button gets a
        // primary outline and primary text.
        btn_online.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_call.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_call.setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Old rows are cleared first so that calling this again does not append a second set.
        linear_list.removeAllViews()
        // A null list shows no rows.
        viewModel.list?.forEach {
            // Inflated with attachToRoot false so the parent's layout params apply, then added
            // explicitly.
            val item = LayoutInflater.from(context).inflate(R.layout.item_feedback, linear_list, false)
            item.findViewById<TextView>(R.id.tv_label).text = it.label
            item.findViewById<TextView>(R.id.tv_text).text = it.text
            linear_list.addView(item)
        }
        val online = viewModel.online
        // With no online entry the button is hidden, and its listener below is never reached by a
        // tap.
        btn_online.visibility = if (online == null) View.GONE else View.VISIBLE
        btn_online.text = online?.text
        btn_online.setOnClickListener { HUtil.joinQQMessage(context, online?.number) }
        val call = viewModel.call
        btn_call.visibility = if (call == null) View.GONE else View.VISIBLE
        btn_call.text = call?.text
        btn_call.setOnClickListener {
            try {
                // ACTION_DIAL only opens the dialer with "tel:<number>" filled in; it places no
                // call and needs no call permission.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call?.number)))
            } catch (e: ActivityNotFoundException) {
                Alert.open("未找到可用的拨号应用")
            }
        }
    }

    override fun reload(options: String?) {}
}
