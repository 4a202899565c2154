/*
 * Shows one special exam group: a header with name, intro and an optional round icon, and a list
 * of the group's items. initData builds the adapter and view model and reads the group id;
 * initView reads that adapter, so it relies on initData having run first. onResume calls
 * constructUnitData on every return to the screen, and onConstructUnitData reloads the group by
 * id, refills the views and list, and wires item clicks to open each item's exam unit.
 */
package com.eldatia.shgzz.app.units.special_exam.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.special_exam.Special_exam
import com.eldatia.shgzz.app.units.special_exam.adapter.SpecialGroupAdapter
import com.eldatia.shgzz.app.units.special_exam.viewmodel.SpecialGroupViewModel
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.ImageLoad
import com.eldatia.shgzz.app.utils.JsonUtil

class SpecialGroupActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_special_exam_group
    }

    private lateinit var viewmodel: SpecialGroupViewModel

    private lateinit var adapter: SpecialGroupAdapter

    /**
     * Stays empty until initData reads it from the unit's param.
     */
    private var groupId: String = ""

    override fun unitInstance(): BaseUnit {
        return Special_exam()
    }

    override fun initData(bundle: Bundle?) {
        adapter = SpecialGroupAdapter(context)
        viewmodel = SpecialGroupViewModel()
        // Takes the "id" value from the JSON held in the unit's param.
        groupId = JsonUtil.getJsonData(baseUnit.param, "id")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Vertical list with a 16dp gap between items, converted to pixels for the decoration.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpecialGroupAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Calling constructUnitData on each resume means the group is fetched again whenever the
     * screen comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The load uses only groupId; isServer and unitData are not read.
        viewmodel.load(groupId)

        // A missing group shows an alert and closes the screen, and the return keeps the lines
        // below from reading specialGroup.
        if (viewmodel.specialGroup == null) {
            Alert.open("获取考试信息错误")
            finish()
            return
        }

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewmodel.specialGroup.name
        findViewById<TextView>(R.id.tv_title).text = viewmodel.specialGroup.name
        findViewById<TextView>(R.id.tv_desc).text = viewmodel.specialGroup.intro

        // The icon is hidden when img is null or empty; the image loader is still called with that
        // value.
        findViewById<ImageView>(R.id.iv_ico).visibility = when {
            viewmodel.specialGroup.img.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        ImageLoad.loadRound(context, findViewById(R.id.iv_ico), viewmodel.specialGroup.img)

        // Clearing first keeps repeated resumes from stacking duplicate items.
        adapter.clear()
        adapter.addAll(viewmodel.specialGroup.items)

        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(context, "openUnit://special_exam?type=special&id=${adapter.getItem(position).id}")
        }
    }

    override fun reload(options: String?) {
    }

}
