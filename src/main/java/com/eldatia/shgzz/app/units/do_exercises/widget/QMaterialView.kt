/*
 * Shows a question's reading materials as swipeable pages under a tab strip, coloured from the
 * theme. initView must run before bindData, because bindData refills the adapter that initView
 * creates. bindData builds tabs and pages from one material list, so tab and page indices match,
 * and keeps them in step both ways. loadTheme re-applies the colours from ThemeModel over the ones
 * initView took from Theme.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.androidkun.xtablayout.XTabLayout
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.units.do_exercises.adapter.ExerciseMaterialAdapter
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.eldatia.shgzz.app.widget.StackViewTouchListener
import kotlinx.android.synthetic.main.view_do_exercise_material.view.*

/**
 * 展示试题材料
 */
class QMaterialView : QWidget {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    lateinit var adapter: ExerciseMaterialAdapter

    override fun initView() {
        tabLayout.setSelectedTabIndicatorColor(
            Theme.instance().color(
                R.color.primary
            )
        )
        // Order matters: a ColorStateList uses the first state set that matches, and the empty set
        // matches every state, so selected tabs get primary and all others common666.
        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_selected
            ),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(
                R.color.primary
            ),
            Theme.instance().color(
                R.color.common666
            )
        )

        tabLayout.setTabTextColors(ColorStateList(states, colors))
        adapter =
            ExerciseMaterialAdapter(context)
        viewPager.adapter = adapter

        // Touches on btn_drag go to StackViewTouchListener, which is also given frame_material.
        btn_drag.setOnTouchListener(
            StackViewTouchListener(
                btn_drag,
                frame_material
            )
        )
    }

    override fun loadTheme() {
        tabLayout.setSelectedTabIndicatorColor(ThemeModel.instance().exerciseColors.primary)
        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_selected
            ),
            intArrayOf()
        )
        val colors = intArrayOf(
            ThemeModel.instance().exerciseColors.primary,
            ThemeModel.instance().exerciseColors.common666
        )

        tabLayout.setTabTextColors(ColorStateList(states, colors))
        iv_drag.setImageResource(ThemeModel.instance().exerciseColors.dragRes)
    }

    override fun bindListener() {

    }

    override fun doBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_material
    }


    // Requires initView to have run and question.material to be non-null, since the !! throws
    // otherwise. Example: three materials give three tabs and three pages with the strip shown;
    // one material gives a single page and hides the strip.
    fun bindData(question: TQuestion){
        tabLayout.removeAllTabs()
        for (material in question.material!!) {
            tabLayout.addTab(
                tabLayout.newTab().setText(material.label)
            )
        }
        tabLayout.visibility = if (question.material!!.size > 1) View.VISIBLE else View.GONE
        adapter.clear()
        adapter.addAll(question.material)

        // Tab taps move the pager, and the page callback below moves the tab selection back the
        // other way.
        tabLayout.setOnTabSelectedListener(tabSelectedListeenr)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                //此处可以防止死循环
                tabLayout.setOnTabSelectedListener(null)

                // The tab exists at every page position because bindData builds tabs and pages
                // from the same list.
                tabLayout.getTabAt(position)!!.select()

                tabLayout.setOnTabSelectedListener(tabSelectedListeenr)
            }
        })
    }

    // This is a property so the page callback can detach the same instance and attach it again;
    // true makes the pager scroll smoothly to the tapped tab's page.
    var tabSelectedListeenr: XTabLayout.OnTabSelectedListener =
        object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                viewPager.setCurrentItem(tab!!.position, true)
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {}
            override fun onTabReselected(tab: XTabLayout.Tab?) {}
        }

    /**
     * 防止和viewPager冲突
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch stream that reaches this view asks its parent not to intercept, so swipes
        // and drags stay with the inner pager and the drag handle.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

}
