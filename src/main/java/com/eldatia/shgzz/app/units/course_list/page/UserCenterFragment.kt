/*
 * Tab page of the main container that shows the signed-in user's profile and a list of entries
 * backed by the User_center unit. constructUnitData runs after the view is created and again on
 * every onResume. onConstructUnitData therefore runs several times and rebuilds everything from
 * the data pool each time.
 */
package com.eldatia.shgzz.app.units.course_list.page

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseMainFragment
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.user_center.User_center
import com.eldatia.shgzz.app.utils.ImageLoad
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.StatusBarHelper

/**
 * "user_center" tab of the main container: the signed-in user's profile (p.user.profile) and the
 * entries of u.user_center.main ([{name, cmd}]), each running its cmd.
 */
class UserCenterFragment : BaseMainFragment() {

    override fun unitInstance(): BaseUnit = User_center()

    override fun getLayout() = R.layout.fragment_user_center

    override fun initData() {
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
    }

    override fun initListener() {
    }

    /**
     * Rebuilt on every return to the tab, so a changed nickname or icon shows at once.
     */
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // requireView throws when there is no view. Calls come from onViewCreated, from
        // setBaseUnit only when a view exists, and from onResume, after the view is created.
        val view = requireView()
        ImageLoad.loadCircle(context, view.findViewById<ImageView>(R.id.iv_icon), Pdu.dp.get("p.user.profile.icon"))
        view.findViewById<TextView>(R.id.tv_nickname).text = Pdu.dp.get("p.user.profile.nickname")
        view.findViewById<TextView>(R.id.tv_mobile).text = Pdu.dp.get("p.user.profile.mobile")

        val entries = view.findViewById<LinearLayout>(R.id.ll_entries)
        // Cleared first so that repeated builds do not stack duplicate entry rows.
        entries.removeAllViews()
        // When the main array is missing, only the profile is shown and the entry list stays
        // empty.
        val rows = JsonUtil.toJSONArray(JsonUtil.getJsonData(unitData, "main")) ?: return
        for (i in 0 until rows.size) {
            val row = rows.getJSONObject(i)
            // Each entry is inflated without being attached, then added explicitly, so its layout
            // params come from the LinearLayout.
            val item = LayoutInflater.from(context).inflate(R.layout.item_user_center_entry, entries, false) as TextView
            item.text = row.getString("name")
            // row is a new value in each iteration, so every click listener runs its own entry's
            // cmd.
            item.setOnClickListener { Pdu.cmd.run(context, row.getString("cmd")) }
            entries.addView(item)
        }
    }
}
