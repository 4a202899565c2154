/*
 * Shows the detail page for a course product and sends the user into the flow for getting it.
 * After CourseViewModel.load, onConstructUnitData does one of two things. For an owned product
 * with a single source, it opens a study unit and closes this page. For any other product, it
 * fills the header, the price, the tabs and the bottom bar. Whether the product is owned decides
 * the tab order and which bottom panel shows; an unowned product can also show case choice, a
 * countdown and group-buy ("mixed") data loaded from stores_product/mixedInfo. Payment results
 * arrive as a sticky PayResultEvent through EventBus, which reloads the page and, on the next
 * onResume, offers the QQ join dialog.
 */
package com.eldatia.shgzz.app.units.course.page

import android.content.Intent
import android.content.ActivityNotFoundException
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareAPI
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.WebFragment
import com.eldatia.shgzz.app.event.PayResultEvent
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.model.MixedUserBean
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.course.Course
import com.eldatia.shgzz.app.units.course.adapter.ProductMixedAdapter
import com.eldatia.shgzz.app.units.course.dialog.JoinQQGroupDialog
import com.eldatia.shgzz.app.units.course.viewmodel.CourseViewModel
import com.eldatia.shgzz.app.units.download.page.DownloadPrepareActivity
import com.eldatia.shgzz.app.units.user_transaction.page.ProductMixedSuccessActivity
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.TimeRunTextView
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.dialog.BottomCaseDialog
import com.eldatia.shgzz.app.widget.dialog.CouponDialog
import com.eldatia.shgzz.app.widget.dialog.ShareDialog

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The viewModel and both adapters are lateinit and are created only in initData, so every other
 * method depends on initData having run first.
 */
class CourseActivity : BaseActivity() {

    private lateinit var buttonShare: ImageView
    private lateinit var buttonCollect: ImageView
    /**
     * Holds the tab pages. Its count is zero only before the first build, and onConstructUnitData
     * uses that to tell the first build apart from a reload.
     */
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var viewModel: CourseViewModel
    lateinit var mixedAdapter: ProductMixedAdapter
    /**
     * Set from PayResultEvent.changed and read once in onResume, where it is reset to false.
     */
    var payResultBool = false

    override fun unitInstance(): BaseUnit = Course()

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun bindLayout(): Int = R.layout.activity_course

    /**
     * A value read from the unit params and passed to product.isOwn, so it can change whether the
     * product counts as owned.
     */
    private var jump = ""

    /**
     * jump and productNo are read from the current baseUnit params before baseUnit is replaced by
     * the Parcelable "unit" from the bundle. The bundle!! throws a NullPointerException when no
     * bundle is given.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = CourseViewModel(routeHelper)
        jump = JsonUtil.getJsonData(baseUnit.param, "jump")
        viewModel.productNo = JsonUtil.getJsonData(baseUnit.param, "no")
        baseUnit = bundle!!.getParcelable("unit")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        mixedAdapter = ProductMixedAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The collect and share buttons are assigned only when the title bar has a custom right
        // view.
        if (titleBar.rightCustomView != null) {
            buttonCollect = titleBar.rightCustomView.findViewById(R.id.iv_menu_right_1)
            buttonShare = titleBar.rightCustomView.findViewById(R.id.iv_menu_right_2)

            buttonCollect.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal))
            buttonShare.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }

        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tv_validity_period_time.setTextColor(Theme.instance().color(R.color.secondary))
        // Uses the primary color at 0.1 alpha as the fill behind the tag text.
        tv_type.setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f))
                .setUseShape()
        tv_type.setTextColor(Theme.instance().color(R.color.primary))
        tv_buy_number.setTextColor(Theme.instance().color(R.color.common999))
        tv_name.setTextColor(Theme.instance().color(R.color.common333))
        tv_amount.setTextColor(Theme.instance().color(R.color.secondary))
        tv_amount.typeface = Theme.instance().numberFont()
        tv_amount_original.setTextColor(Theme.instance().color(R.color.common999))
        btn_coupon.setTextColor(Theme.instance().color(R.color.secondary))
        btn_coupon.setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        tv_my_mixed.setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(iv_my_mixed_arrow, Theme.instance().color(R.color.primary))

        tv_pay_amount.setTextColor(Theme.instance().color(R.color.secondary))

        iv_video_cache.setImageBitmap(Theme.instance().icon(R.drawable.ic_video_cache))

        btn_course_add.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first state set that matches wins. Selected tabs get common333, and the empty state
        // array matches every other tab, which gets common666.
        tabLayout.setTabTextColors(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        ))

        recycler_mixed.layoutManager = LinearLayoutManager(context)
        recycler_mixed.adapter = mixedAdapter
    }

    /**
     * Reloads the view model, then leaves the page when no product came back. Every later step
     * assumes viewModel.product is not null.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()

        if (viewModel.product == null) {
            routeHelper.backward()
            return
        }

        // Adds the product to the history queue.
        ApiHelper.getInstance(this).addHistoryQueue(viewModel.product)

        // An owned product with one single source skips this page: the study unit opens with that
        // source's no, type and live_status, and this activity goes back.
        if (viewModel.product.isOwn(jump) && viewModel.product.single_source != null) {
            Pdu.cmd.run(context, "openUnit://study?id=" + viewModel.product.single_source.no + "&type=" + viewModel.product.single_source.type + "&live_status=" + viewModel.product.single_source.live_status)
            routeHelper.backward()
            return
        }

        titleBar.centerTextView.text = viewModel.title
        buttonCollect.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonShare.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        tv_mixed_label.text = viewModel.mixed.label
        tv_my_mixed.text = viewModel.mixed.right_text

        buttonCollect.setImageBitmap(viewModel.collectBitmap)
        // After the collect call succeeds, the icon is re-read from viewModel.collectBitmap rather
        // than toggled here.
        buttonCollect.setOnClickListener {
            ApiHelper.getInstance(activity).collect(viewModel.product, object : ApiResult {
                override fun onSuccess(unitData: String) {
                    buttonCollect.setImageBitmap(viewModel.collectBitmap)
                }
            })
        }
        buttonShare.setOnClickListener {
            XPopup.Builder(context)
                    .asCustom(ShareDialog(activity, viewModel.product))
                    .show()
        }
        // Sends the product's coupon list to coupon/canGetCoupon and parses rt.d.data as
        // CouponBean. A null or empty list shows an alert; otherwise a CouponDialog opens for the
        // coupons that can be claimed.
        btn_coupon.setOnClickListener {
            val lastDataMap: MutableMap<String, Any> = LinkedHashMap()
            lastDataMap["coupons"] = viewModel.product.coupons
            doApi("coupon/canGetCoupon", JSON.toJSONString(lastDataMap), object : ApiResult {
                override fun onSuccess(unitData: String) {
                    val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(unitData, "rt.d.data"), CouponBean::class.java)
                    if (list == null || list.isEmpty()) {
                        Alert.open("无可领取优惠券")
                    } else {
                        XPopup.Builder(this@CourseActivity)
                                .asCustom(CouponDialog(this@CourseActivity, viewModel.productNo, list))
                                .show()
                    }
                }
            })
        }
        btn_join_qq.setOnClickListener {
            showOpenQQDialog()
        }
        tv_name.text = viewModel.product.name
        tv_type.visibility = if (viewModel.product.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_type.text = viewModel.product.tag
        // Hidden when view_number is null, empty or the literal "0". A value such as "12" is shown
        // with the purchase suffix added.
        tv_buy_number.visibility = if (viewModel.product.view_number.isNullOrEmpty() || TextUtils.equals(viewModel.product.view_number, "0")) View.GONE else View.VISIBLE
        tv_buy_number.text = "${viewModel.product.view_number}人已购买"
        tv_amount.text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        tv_pay_amount.text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        tv_amount_original.text = DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, viewModel.product)
        tv_amount_original.paint.isAntiAlias = true
        tv_amount_original.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中间加横线
        btn_coupon.visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        btn_coupon.text = viewModel.common.coupon
        tv_validity_period_title.text = viewModel.common.expiry
        tv_validity_period_time.text = viewModel.product.expiry
        tv_validity_period_title.visibility = if (viewModel.product.expiry.isNullOrEmpty()) View.GONE else View.VISIBLE

        btn_course_add.text = viewModel.buttonAddText

        // Tabs are built only once. A reload with existing tabs only refreshes the course log
        // fragment. When the product is owned, the course log tab comes before the intro pages;
        // otherwise the intro pages come first. The teacher tab is added last whenever any
        // teachers exist.
        if (adapter.count == 0) {
            if (viewModel.product.isOwn(jump)) {
                if (viewModel.product.single_source == null) {
                    adapter.add(CourseLogFragment.newInstance(viewModel.product), viewModel.source)
                }
                for (intro in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(intro), intro.name)
                }
            } else {
                for (intro in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(intro), intro.name)
                }
                if (viewModel.product.single_source == null) {
                    adapter.add(CourseLogFragment.newInstance(viewModel.product), viewModel.source)
                }
            }
            if (viewModel.product.teachers != null && viewModel.product.teachers.size > 0) {
                adapter.add(TeacherLogFragment.newInstance(viewModel.product), " 老师介绍")
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Setting the limit to the page count keeps every tab page alive, so switching tabs
            // does not recreate the fragments.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
        } else if (adapter.courseLogFragment != null) {
            (adapter.courseLogFragment as CourseLogFragment).refresh()
        }

        // An owned product shows the owned panel and hides the buy bar, the case row, the active
        // row and the group-buy block. The QQ button appears only when qq data exists.
        if (viewModel.product.isOwn(jump)) {
            linear_bottom.visibility = View.GONE
            linear_own.visibility = View.VISIBLE
            linear_un_own.visibility = View.GONE
            linear_mixed.visibility = View.GONE
            btn_join_qq.visibility = if (viewModel.product.qq == null) View.GONE else View.VISIBLE
            tv_join_qq.text = if (viewModel.product.qq?.type == "group") "班级群" else "QQ"
            ll_case.visibility = View.GONE
            ll_active.visibility = View.GONE
        } else {
            linear_bottom.visibility = View.VISIBLE
            linear_own.visibility = View.GONE
            linear_un_own.visibility = View.VISIBLE
            btn_join_qq.visibility = View.GONE

            // When the countdown ends, the whole construction runs again, so the price and state
            // are rebuilt from fresh data. The listener is set again on each construction.
            timeRunTextView.setTimeViewListener(object : TimeRunTextView.OnTimeViewListener {
                override fun onTimeStart() {}
                override fun onTimeEnd() {
                    constructUnitData()
                }
            })

            // When hideCase is false, case_list must have at least one entry, because the first
            // case fills the price row. The picker arrow shows only when there are two or more
            // cases.
            if (DataStructureHelper.getInstance(context).hideCase(baseUnit, viewModel.product)) {
                ll_case.visibility = View.GONE
            } else {
                ll_case.visibility = View.VISIBLE
                setCaseInfo(viewModel.product.case_list.get(0))
                if (viewModel.product.case_list.size > 1) {
                    img_case.visibility = View.VISIBLE
                } else {
                    img_case.visibility = View.GONE
                }
            }


            if (DataStructureHelper.getInstance(context).isProductActive(viewModel.product)) {
                ll_active.visibility = View.VISIBLE
            } else {
                ll_active.visibility = View.GONE
            }

            // The limit-time tips are written into timeRunTextView, the same view whose end
            // callback triggers a rebuild.
            DataStructureHelper.getInstance(context).buildProductLimitTimeTips(viewModel.product, timeRunTextView)

            // Runs after the price has been set, because it appends a suffix to tv_amount for
            // mixed cases.
            disposeMixedProduct()
        }

        // Hides the tab strip when there are zero tabs or one tab.
        tabLayout.visibility = if (adapter.count <= 1) View.GONE else View.VISIBLE

        // The add button is rebound on each construction. Its checks run in order and only the
        // first match acts: free, share-to-unlock, already in a group, identity-based, then a
        // normal purchase.
        btn_course_add.setOnClickListener {
            if (viewModel.product.isFree()) {
                val lastDataMap: MutableMap<String, Any> = LinkedHashMap()
                lastDataMap["no"] = viewModel.product.no
                lastDataMap["item_no"] = viewModel.product.item_no
                // Adds a free product using its no and item_no. On success the page reloads and
                // then offers to join the QQ group.
                doApi("course/addVirtual", JSON.toJSONString(lastDataMap), object : ApiResult {
                    override fun onSuccess(unitData: String) {
                        reload("")
                        showOpenQQDialog()
                    }
                })
            } else if (viewModel.product.isShare()) {
                // The unlock call is made only after the share dialog reports that the share
                // succeeded.
                XPopup.Builder(context)
                        .asCustom(ShareDialog(activity, viewModel.product)
                                .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                                    override fun onShareSuccess() {
                                        val lastDataMap: MutableMap<String, Any> = LinkedHashMap()
                                        lastDataMap["no"] = viewModel.productNo
                                        doApi("share/unlock", JSON.toJSONString(lastDataMap), object : ApiResult {
                                            override fun onSuccess(unitData: String) {
                                                reload("")
                                                showOpenQQDialog()
                                            }
                                        })
                                    }
                                }))
                        .show()
            } else if (viewModel.mixed.mixed()) {
                // The user already has a group (mixed() is true), so this opens that group's page
                // with its key and required head count instead of buying again.
                routeHelper.builder()
                        .setCls(ProductMixedSuccessActivity::class.java)
                        .addParams("no", viewModel.productNo)
                        .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                        .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                        .build().forward()
            } else if (viewModel.product.isIdentitiyUse()) {
                // When the user has the needed identity, the product is added through
                // course/addVirtualIdentity. Otherwise the identity unit opens for associated_no.
                if (viewModel.product.hasIdentity()) {
                    val lastDataMap: MutableMap<String, Any> = LinkedHashMap()
                    lastDataMap["no"] = viewModel.product.no
                    lastDataMap["item_no"] = viewModel.product.item_no
                    lastDataMap["associated_no"] = viewModel.product.associated_no
                    doApi("course/addVirtualIdentity", JSON.toJSONString(lastDataMap), object : ApiResult {
                        override fun onSuccess(unitData: String) {
                            reload("")
                            showOpenQQDialog()
                        }
                    })
                } else {
                    Pdu.cmd.run(context, "openUnit://identity?no=" + viewModel.product.associated_no)
                }
            } else {
                // Builds a one-item products array. The case is caseId when the user picked a
                // case, or else the default case from buildProductCase. The result looks like
                // [{"no":…,"case":…,"count":1}] and is put directly into the transaction unit URL.
                val productArray = JSONArray()
                val product: MutableMap<String, Any> = LinkedHashMap()
                product["no"] = viewModel.product.no
                product["case"] = if (TextUtils.isEmpty(caseId)) DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id else caseId
                product["count"] = 1
                productArray.add(JSON.toJSON(product))
                Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=${productArray}")
            }
        }

        // Opens the case picker for all cases. Choosing one updates the price row and caseId.
        img_case.setOnClickListener {
            XPopup.Builder(activity)
                    .asCustom(BottomCaseDialog(activity, viewModel.product.case_list, object : BottomCaseDialog.MyClick {
                        override fun onSelect(c: ProductBean.Case) {
                            setCaseInfo(c)
                        }
                    }))
                    .show()
        }

        ll_service.setOnClickListener {
            // serverType picks the contact channel: 1 opens a QQ chat, 2 opens the dialer, 3 opens
            // a web view and any other value shows an alert. Each channel first checks that
            // serverContent is not empty.
            when (viewModel.serverType) {
                1 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服qq尚未开通")
                    } else {
                        val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + viewModel.serverContent + "&version=1"
                        // The mqqwpa scheme needs an app that handles it. Any exception, including
                        // the case where no such app exists, ends in an alert.
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: Exception) {
                            Alert.open("未安装手Q或安装的版本不支持")
                        }
                    }
                }
                2 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服电话尚未开通")
                    } else {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + viewModel.serverContent))
                        // The dial intent is started with FLAG_ACTIVITY_NEW_TASK. When no app can
                        // dial, the ActivityNotFoundException is caught and turned into an alert.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Alert.open("未找到可用的拨号应用")
                        }
                    }
                }
                3 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服链接尚未开通")
                    } else {
                        Pdu.cmd.run(context, "openUnit://webview?url=" + viewModel.serverContent)
                    }
                }

                else -> {
                    Alert.open("客服未设置")
                }
            }

        }
    }

    /**
     * Ignores options and rebuilds the whole page.
     */
    override fun reload(options: String) {
        constructUnitData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here delivers any PayResultEvent that is still sticky at once.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Stops the countdown before the activity is torn down, so onTimeEnd cannot rebuild a
        // destroyed page.
        timeRunTextView.cancle()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Posted after unregistering, so this instance does not receive it. EventBus keeps the
        // event as sticky and delivers it to the next subscriber that registers.
        EventBus.getDefault().postSticky(PayResultEvent(false))
    }

    /**
     * Runs on the main thread and also receives the last sticky event. Removing it stops it from
     * being delivered again. payResultBool holds event.changed for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        reload("")
        EventBus.getDefault().removeStickyEvent(event)
        payResultBool = event.changed
    }

    override fun onResume() {
        super.onResume()
        if (payResultBool) {
            // Waits 500 ms on the io scheduler, then moves to the UI thread to show the dialog.
            // The flag is cleared right away, so each payment result offers the dialog at most
            // once.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Action1<Long> {
                        override fun call(t: Long) {
                            runOnUiThread { showOpenQQDialog() }
                        }
                    })
            payResultBool = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to UMShareAPI so its share flows get their callbacks.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Does nothing when the product has no qq data. The button text comes from the group entry or
     * the qq entry of the success copy.
     */
    fun showOpenQQDialog() {
        if (viewModel.product.qq == null) {
            return
        }
        val btnText = if (viewModel.product.qq.type == "group") viewModel.common.succeed.btn.group else viewModel.common.succeed.btn.qq

        XPopup.Builder(context)
                .asCustom(JoinQQGroupDialog(context, viewModel.common.succeed.text, btnText)
                        .setOnClickListener(object : JoinQQGroupDialog.OnClickListener {
                            override fun onClick() {
                                // A qq type of "group" joins a group using qq.android. Any other
                                // type opens a chat using qq.value.
                                if (viewModel.product.qq.type == "group")
                                    HUtil.joinQQGroup(context, viewModel.product.qq.android)
                                else
                                    HUtil.joinQQMessage(context, viewModel.product.qq.value)
                            }
                        }))
                .show()
    }

    /**
     * Empty until a case is chosen. The purchase flow falls back to the default case while it is
     * empty.
     */
    var caseId = ""
    /**
     * Overwrites the prices set earlier with this case's values. A period type of "period" shows a
     * number of days, so a value of "30" reads as valid for 30 days. Any other type shows the
     * value as an end date.
     */
    fun setCaseInfo(c: ProductBean.Case) {
        tv_amount.text = c.amount
        tv_pay_amount.text = c.amount
        tv_amount_original.text = c.amount_original
        caseId = c.id
        if (c.period.type == "period") {
            tv_time.text = "有效期${c.period.value}天"
        } else {
            tv_time.text = "有效期至${c.period.value}"
        }
    }

    /**
     * Returns early when the view is absent. INVISIBLE keeps the button's layout space when it is
     * hidden.
     */
    fun setVideoCache(visible: Boolean) {
        if (btn_video_cache == null) {
            return
        }

        btn_video_cache.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        btn_video_cache.setOnClickListener {
            routeHelper.builder()
                    .setCls(DownloadPrepareActivity::class.java)
                    .addParams("productNo", viewModel.productNo)
                    .build().forward()
        }
    }

    /**
     * Runs only when the default case has type "mixed"; otherwise the group block is hidden. The
     * price gets a group-buy suffix, and the group list is then loaded for productNo.
     */
    private fun disposeMixedProduct() {
        if (DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).type != "mixed") {
            linear_mixed.visibility = View.GONE
            return
        }
        linear_mixed.visibility = View.VISIBLE
        val map: MutableMap<String, Any> = HashMap()
        map["no"] = viewModel.productNo
        tv_amount.text = (DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product) + "拼团")
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(map), object : ApiResult {
            override fun onSuccess(unitData: String) {

                // Stores the user's own group key from rt.d.selfmixed. mixed() then decides
                // whether the my-group button shows.
                viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(unitData, "rt.d.selfmixed")
                btn_my_mixed.visibility = if (viewModel.mixed.mixed()) View.VISIBLE else View.GONE

                // When rt.d.list is null or empty, the group block is hidden. Otherwise the
                // adapter gets the required head count and whether the user already has a group,
                // and it is cleared before addAll so reloads do not duplicate rows.
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(unitData, "rt.d.list"), MixedUserBean::class.java)
                if (list == null || list.isEmpty()) {
                    linear_mixed.visibility = View.GONE
                } else {
                    mixedAdapter.setAllNumber(DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                    mixedAdapter.setMixed(viewModel.mixed.mixed())
                    mixedAdapter.clear()
                    mixedAdapter.addAll(list)

                    // Tapping a group starts a purchase of the default case, with that group's key
                    // sent as mixed_key in extras.
                    mixedAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            val productArray = JSONArray()
                            val product: MutableMap<String, Any> = LinkedHashMap()
                            product["no"] = viewModel.product.no
                            product["case"] = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
                            product["count"] = 1
                            productArray.add(JSON.toJSON(product))

                            val map: MutableMap<String, Any> = LinkedHashMap()
                            map["mixed_key"] = mixedAdapter.getItem(position).key
                            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=${JSON.toJSON(map)}&products=${productArray}")
                        }
                    })

                    // Runs only when there are open groups, after the list has been filled.
                    disposeMixedPay()
                }

                // Opens the page of the user's own group, with the same params as the add button's
                // group branch.
                btn_my_mixed.setOnClickListener {
                    routeHelper.builder()
                            .setCls(ProductMixedSuccessActivity::class.java)
                            .addParams("no", viewModel.productNo)
                            .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                            .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                            .build().forward()
                }
            }
        })

    }

    /**
     * When the page was opened with a mixedKey param, a purchase joining that group starts
     * automatically. It is skipped when the key is empty, when isOwn() is true or when the user
     * already has a group. The default case is used with a count of 1.
     */
    fun disposeMixedPay() {
        val key = JsonUtil.getJsonData(baseUnit.param, "mixedKey")
        if (key.isNullOrEmpty()) {
            return
        }
        if (viewModel.product.isOwn() || viewModel.mixed.mixed()) {
            return
        }

        val productArray = JSONArray()
        val product: MutableMap<String, Any> = LinkedHashMap()
        product["no"] = viewModel.product.no
        product["case"] = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
        product["count"] = 1
        productArray.add(JSON.toJSON(product))

        val map: MutableMap<String, Any> = LinkedHashMap()
        map["mixed_key"] = key
        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=${JSON.toJSON(map)}&products=${productArray}")
    }

}
