/*
 * Shows a product detail screen for a question set and routes the user into adding, unlocking,
 * joining a group for, or buying it. initData reads the product number and a jump value from the
 * unit's param JSON. onConstructUnitData then has the view model load the product and fills the
 * title bar, prices, coupon button, case picker, tab pages and bottom bars from it. That render
 * pass runs again on reload, when the countdown ends and when a sticky PayResultEvent arrives, so
 * it is written to be repeatable. Whether isOwn(jump) holds decides the tab order and which bottom
 * panels show. For unowned products whose case type is "mixed", disposeMixedProduct fetches group
 * info and may start a purchase at once through disposeMixedPay.
 */
package com.eldatia.shgzz.app.units.question_set.page

import android.content.Intent
import android.content.ActivityNotFoundException
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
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
import com.eldatia.shgzz.app.units.question_set.viewmodel.QuestionSetViewModel
import com.eldatia.shgzz.app.units.user_transaction.page.ProductMixedSuccessActivity
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.TimeRunTextView
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.dialog.BottomCaseDialog
import com.eldatia.shgzz.app.widget.dialog.CouponDialog
import com.eldatia.shgzz.app.widget.dialog.ShareDialog

import java.util.HashMap
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionSetActivity : BaseActivity() {

    private lateinit var buttonShare: ImageView
    private lateinit var buttonCollect: ImageView
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var viewModel: QuestionSetViewModel
    lateinit var mixedAdapter: ProductMixedAdapter
    /**
     * Ownership flag read from the unit param in initData; every isOwn(jump) check in the render
     * pass uses it, so it changes tab order and which panels show.
     */
    private var jump: String = ""

    /**
     * initData later replaces this.baseUnit with the "unit" parcelable from the bundle.
     */
    override fun unitInstance(): BaseUnit {
        return Course()
    }

    override fun loadingTarget(): View {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    /**
     * Needs a bundle holding a "unit" parcelable whose param is JSON with a "no" key; productNo is
     * set here, before onConstructUnitData calls viewModel.load(). Both adapters are created here
     * because initView binds mixedAdapter and the render pass fills adapter.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = QuestionSetViewModel(routeHelper)
        this.baseUnit = bundle!!.getParcelable("unit")
        jump = JsonUtil.getJsonData(this.baseUnit.param, "jump")
        viewModel.productNo = JSONObject.parseObject(this.baseUnit.param).getString("no")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        mixedAdapter = ProductMixedAdapter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_course
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        // The title bar's right custom view may be absent, so the collect and share buttons are
        // looked up and given icons only when it exists.
        if (this.findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView != null) {
            buttonCollect = this.findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView.findViewById(R.id.iv_menu_right_1)
            buttonShare = this.findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView.findViewById(R.id.iv_menu_right_2)
            buttonCollect.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal))
            buttonShare.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }

        this.findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        // The tag badge background is the primary colour at 10 percent opacity, from the 0.1f
        // passed to getTranColor.
        findViewById<SuperButton>(R.id.tv_type).setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)).setUseShape()
        findViewById<SuperButton>(R.id.tv_type).setTextColor(Theme.instance().color(R.color.primary))

        findViewById<TextView>(R.id.tv_my_mixed).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById(R.id.iv_my_mixed_arrow), Theme.instance().color(R.color.primary))

        findViewById<TextView>(R.id.tv_buy_number).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_amount_original).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<SuperButton>(R.id.btn_coupon).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_coupon).setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_course_add).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // ColorStateList uses the first matching state set, so selected tabs get common333 and the
        // empty set matches every other tab, giving common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        val csl = ColorStateList(states, colors)
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(csl)

        findViewById<RecyclerView>(R.id.recycler_mixed).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_mixed).adapter = mixedAdapter
    }

    /**
     * isServer and unitData are ignored; all data comes from viewModel.load(). With a null product
     * it alerts, navigates back and returns before any view is touched.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        viewModel.load()
        if (viewModel.product == null) {
            Alert.open("商品不存在")
            routeHelper.backward()
            return
        }

        // Runs on every render pass, so each reload or timer end queues the product into history
        // again.
        ApiHelper.getInstance(this).addHistoryQueue(viewModel.product)
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        buttonCollect.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonShare.visibility = if (viewModel.share) View.VISIBLE else View.GONE

        findViewById<SuperButton>(R.id.btn_coupon).visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        findViewById<SuperButton>(R.id.btn_coupon).text = viewModel.common.coupon
        buttonCollect.setImageBitmap(viewModel.collectBitmap)
        // setOnClickListener replaces the previous listener, so repeated render passes do not
        // stack handlers. After a successful collect call, the icon is re-read from
        // viewModel.collectBitmap.
        buttonCollect.setOnClickListener {
            ApiHelper.getInstance(activity).collect(viewModel.product, object : ApiResult {
                override fun onSuccess(unitData: String) {
                    buttonCollect.setImageBitmap(viewModel.collectBitmap)
                }
            })
        }

        buttonShare.setOnClickListener {
            val shareDialog = ShareDialog(activity, viewModel.product)
            val asCustom = XPopup.Builder(context)
                    .asCustom(shareDialog)
            asCustom.show()
        }

        findViewById<SuperButton>(R.id.btn_coupon).setOnClickListener {
            // Sends the product's coupons under "coupons"; the claimable list is read from
            // rt.d.data. A null or empty list shows an alert, otherwise the coupon dialog opens
            // with productNo and the list.
            val couponHash = LinkedHashMap<String, Any>()
            couponHash.put("coupons", viewModel.product.coupons)
            doApi("coupon/canGetCoupon", JSON.toJSONString(couponHash), object : ApiResult {
                override fun onSuccess(unitData: String) {
                    val couponBeans = JsonUtil.toJSONArray<CouponBean>(JsonUtil.getJsonData(unitData, "rt.d.data"), CouponBean::class.java)
                    if (couponBeans == null || couponBeans.isEmpty()) {
                        Alert.open("无可领取优惠券")
                    } else {
                        val couponDialog = CouponDialog(this@QuestionSetActivity, viewModel.productNo, couponBeans)
                        val asCustom = XPopup.Builder(this@QuestionSetActivity)
                                .asCustom(couponDialog)
                        asCustom.show()
                    }
                }
            })
        }

        findViewById<TextView>(R.id.tv_name).text = viewModel.product.name
        findViewById<SuperButton>(R.id.tv_type).visibility = if (viewModel.product.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.tv_type).text = viewModel.product.tag
        // Hidden when view_number is null, empty or "0"; the text is still set with its suffix
        // either way.
        findViewById<TextView>(R.id.tv_buy_number).visibility = if (viewModel.product.view_number.isNullOrEmpty() || TextUtils.equals(viewModel.product.view_number, "0")) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_buy_number).text = viewModel.product.view_number + "人已购买"
        // buildPrice fills both the list price and the pay price. setCaseInfo may later overwrite
        // both with a case amount.
        findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).text = DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).paint.isAntiAlias = true //抗锯齿
        findViewById<TextView>(R.id.tv_amount_original).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        findViewById<TextView>(R.id.tv_validity_period_title).text = viewModel.common.expiry
        findViewById<TextView>(R.id.tv_validity_period_time).text = viewModel.product.expiry

        findViewById<SuperButton>(R.id.btn_course_add).text = viewModel.buttonAddText

        // Tabs are built only on the first pass, while the adapter is empty; later passes just
        // refresh the log fragment. With two intro entries, an owned product gets [log, intro1,
        // intro2] and an unowned one gets [intro1, intro2, log]. The log tab is titled
        // viewModel.source.
        if (adapter.count == 0) {
            if (viewModel.product.isOwn(jump)) {
                val logFragment = QuestionLogFragment.newInstance(viewModel.product)
                adapter.add(logFragment, viewModel.source)
                for (bean in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(bean), bean.name)
                }
            } else {
                for (bean in viewModel.product.intro) {
                    adapter.add(WebFragment.newInstance(bean), bean.name)
                }

                val logFragment = QuestionLogFragment.newInstance(viewModel.product)
                adapter.add(logFragment, viewModel.source)
            }

            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            // The offscreen limit equals the page count, so all pages stay alive; three pages give
            // a limit of 3.
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
            findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        } else {
            // getQuestionLogFragment may return null, for example when no log page was added, so
            // refresh is called only on a found instance.
            if (adapter.getQuestionLogFragment() != null) {
                (adapter.getQuestionLogFragment() as QuestionLogFragment).refresh()
            }
        }

        // Owned products show only the own panel; the purchase bar, un-own panel, group, case and
        // activity sections are hidden.
        if (viewModel.product.isOwn(jump)) {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.VISIBLE
            // When the countdown ends, the whole render pass runs again, so time-limited prices
            // and states are rebuilt from freshly loaded data.
            findViewById<TimeRunTextView>(R.id.timeRunTextView).setTimeViewListener(object : TimeRunTextView.OnTimeViewListener {
                override fun onTimeStart() {
                }

                override fun onTimeEnd() {
                    constructUnitData()
                }
            })
            // When hideCase returns false, the first case in case_list is shown and stored in
            // caseId through setCaseInfo. The picker arrow appears only when there is more than
            // one case: a size of 1 hides it and a size of 2 shows it.
            if (DataStructureHelper.getInstance(context).hideCase(baseUnit, viewModel.product)) {
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.VISIBLE
                val case = viewModel.product.case_list.get(0)
                setCaseInfo(case)
                if (viewModel.product.case_list.size <= 1) {
                    findViewById<ImageView>(R.id.img_case).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_case).visibility = View.VISIBLE
                }
            }
            if (DataStructureHelper.getInstance(context).isProductActive(viewModel.product)) {
                findViewById<LinearLayout>(R.id.ll_active).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE
            }

            // Fills the countdown view with the product's limited-time tip; its listener was
            // attached just above.
            DataStructureHelper.getInstance(context).buildProductLimitTimeTips(viewModel.product, findViewById<TimeRunTextView>(R.id.timeRunTextView))

            // Runs for unowned products only, so owned products never fetch group info.
            disposeMixedProduct()
        }

        // Branches are tried in order and the first match wins: free, share-to-unlock, already in
        // a group, identity-based, then ordinary purchase. A free product therefore never reaches
        // the purchase command.
        findViewById<SuperButton>(R.id.btn_course_add).setOnClickListener {
            if (viewModel.product.isFree()) {
                val addVirtual = LinkedHashMap<String, Any>()
                addVirtual.put("no", viewModel.product.no)
                addVirtual.put("item_no", viewModel.product.item_no)
                // Adds the free product by no and item_no; on success reload runs the render pass
                // again, so the owned layout appears.
                doApi("question_set/addVirtual", JSON.toJSONString(addVirtual), object : ApiResult {
                    override fun onSuccess(unitData: String) {
                        reload("")
                    }
                })
            } else if (viewModel.product.isShare()) {
                // Unlocking needs a completed share: the dialog's success listener posts productNo
                // to share/unlock, then reloads.
                val asCustom = XPopup.Builder(context)
                        .asCustom(ShareDialog(activity, viewModel.product)
                                .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                                    override fun onShareSuccess() {
                                        val unlock = LinkedHashMap<String, Any>()
                                        unlock.put("no", viewModel.productNo)
                                        doApi("share/unlock", JSON.toJSONString(unlock), object : ApiResult {
                                            override fun onSuccess(unitData: String) {
                                                reload("")
                                            }
                                        })
                                    }
                                }))
                asCustom.show()

            } else if (viewModel.mixed.mixed()) {
                // mixed() is true once selfMixedKey is set by disposeMixedProduct; the user is
                // then sent to the group result screen with the key and the case's people count.
                routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                        .addParams("no", viewModel.productNo)
                        .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                        .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                        .build().forward()
            } else if (viewModel.product.isIdentitiyUse()) {
                // With an identity, the product is added using associated_no and then reloaded;
                // without one, the identity unit opens for that associated_no instead.
                if (viewModel.product.hasIdentity()) {
                    val addVirtual = LinkedHashMap<String, Any>()
                    addVirtual.put("no", viewModel.product.no)
                    addVirtual.put("item_no", viewModel.product.item_no)
                    addVirtual.put("associated_no", viewModel.product.associated_no)
                    doApi("question_set/addVirtualIdentity", JSON.toJSONString(addVirtual), object : ApiResult {
                        override fun onSuccess(unitData: String) {
                            reload("")
                        }
                    })
                } else {
                    Pdu.cmd.run(context, "openUnit://identity?no=" + viewModel.product.associated_no)
                }
            } else {
                // Builds a one-item array such as [{"no":"p1","case":"c2","count":1}]. case is the
                // caseId picked through setCaseInfo, falling back to buildProductCase's id when
                // caseId is empty. The array is appended to the command as its JSON text.
                val products = JSONArray()
                val product = LinkedHashMap<String, Any>()
                product.put("no", viewModel.product.no)
                product.put("case", if (TextUtils.isEmpty(caseId)) DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id else caseId)
                product.put("count", 1)
                products.add(JSON.toJSON(product))
                Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=" + products)
            }
        }
        // The bottom dialog lists every case; a pick goes through setCaseInfo, which updates the
        // shown prices and the caseId used by the purchase branch.
        findViewById<ImageView>(R.id.img_case).setOnClickListener({
            val asCustom = XPopup.Builder(activity)
                    .asCustom(BottomCaseDialog(activity, viewModel.product.case_list, object : BottomCaseDialog.MyClick {
                        override fun onSelect(c: ProductBean.Case) {
                            setCaseInfo(c)
                        }
                    }))
            asCustom.show()
        })
        findViewById<LinearLayout>(R.id.ll_service).setOnClickListener({
            // serverType picks the contact channel: 1 opens a chat URL with serverContent as the
            // uin, 2 dials serverContent, 3 opens it in a web view, and anything else shows an
            // alert. Each channel alerts and returns from the lambda when serverContent is null or
            // empty.
            when (viewModel.serverType) {

                1 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服qq尚未开通")
                        return@setOnClickListener
                    }
                    val qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=${viewModel.serverContent}&version=1"
                    try {
                        // Any exception is caught, since the chat scheme has no handler when the
                        // app is missing.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)))
                    } catch (e: Exception) {
                        Alert.open("未安装手Q或安装的版本不支持")
                    }
                }
                2 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服电话尚未开通")
                        return@setOnClickListener
                    }
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + viewModel.serverContent));
                    // The dial intent carries FLAG_ACTIVITY_NEW_TASK; a missing dialer raises
                    // ActivityNotFoundException, which becomes an alert.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (e: ActivityNotFoundException) {
                        Alert.open("未找到可用的拨号应用")
                    }
                }
                3 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服链接尚未开通")
                        return@setOnClickListener
                    }
                    Pdu.cmd.run(context, "openUnit://webview?url=" + viewModel.serverContent)

                }
                else -> Alert.open("客服未设置")
            }

        })
    }

    /**
     * Id of the case picked last; empty until setCaseInfo runs. The purchase branch falls back to
     * buildProductCase's id while it is empty.
     */
    var caseId: String = ""
    /**
     * Writes the case's amounts over the prices from buildPrice and records its id. A period type
     * of "period" shows value as a day count, e.g. 30 days; any other type shows value as an end
     * date.
     */
    fun setCaseInfo(c: ProductBean.Case) {
        findViewById<TextView>(R.id.tv_amount).text = c.amount
        findViewById<TextView>(R.id.tv_pay_amount).text = c.amount
        findViewById<TextView>(R.id.tv_amount_original).text = c.amount_original

        caseId = c.id

        if (c.period.type == "period") {
            findViewById<TextView>(R.id.tv_time).text = "有效期" + c.period.value + "天"
        } else {
            findViewById<TextView>(R.id.tv_time).text = "有效期至" + c.period.value
        }
    }

    /**
     * options is ignored; a reload is just another full render pass.
     */
    override fun reload(options: String) {
        constructUnitData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers after super.onCreate and unregisters in onDestroy. Because the subscriber is
        // sticky, a PayResultEvent posted before registration is still delivered when registration
        // happens.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        // A payment result triggers a full render pass. The sticky event is then removed so it is
        // not delivered again on a later registration.
        constructUnitData()
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the share library so share flows started from ShareDialog
        // can finish.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs only when the default case's type is "mixed"; otherwise the group section is hidden.
     * The response's selfmixed key is stored in the view model, which makes mixed() true for the
     * "my group" button and the add-button branch.
     */
    private fun disposeMixedProduct() {
        if (DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).type != "mixed") {
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.VISIBLE
        val mixedData = HashMap<String, String>()
        mixedData.put("no", viewModel.productNo)
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(mixedData), object : ApiResult {
            override fun onSuccess(unitData: String) {
                // The "my group" button shows only when the user already has their own group key.
                viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(unitData, "rt.d.selfmixed")
                findViewById<LinearLayout>(R.id.btn_my_mixed).visibility = if (viewModel.mixed.mixed()) View.VISIBLE else View.GONE
                val list = JsonUtil.toJSONArray<MixedUserBean>(JsonUtil.getJsonData(unitData, "rt.d.list"), MixedUserBean::class.java)
                // An empty or missing member list hides the whole group section, even though it
                // was just made visible.
                if (list == null || list.isEmpty()) {
                    findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
                } else {
                    mixedAdapter.setAllNumber(DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                    mixedAdapter.setMixed(viewModel.mixed.mixed())
                    // The adapter is cleared before addAll because this runs on every render pass
                    // and would otherwise duplicate members.
                    mixedAdapter.clear()
                    mixedAdapter.addAll(list)
                    mixedAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        // Tapping a member starts a purchase of the default case with that
                        // member's key sent as mixed_key in extras.
                        override fun onItemClick(position: Int) {
                            val products = JSONArray()
                            val product = LinkedHashMap<String, Any>()
                            product.put("no", viewModel.product.no)
                            product.put("case", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id)
                            product.put("count", 1)
                            products.add(JSON.toJSON(product))

                            val extras = LinkedHashMap<String, Any>()
                            extras.put("mixed_key", mixedAdapter.getItem(position).key)

                            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=" + JSON.toJSON(extras) + "&products=" + products)
                        }
                    })
                    // Runs only when the member list is non-empty, after the adapter has been
                    // filled.
                    disposeMixedPay()
                }
                // Bound on every successful response, whether or not the list is empty; it opens
                // the same result screen as the add-button branch.
                findViewById<LinearLayout>(R.id.btn_my_mixed).setOnClickListener({
                    routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                            .addParams("no", viewModel.productNo)
                            .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                            .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                            .build().forward()
                })
            }
        })
    }

    /**
     * Starts a purchase straight away when the unit param carries a mixedKey. It returns early
     * when the key is null or empty, when isOwn() holds, or when the user already has their own
     * group.
     */
    fun disposeMixedPay() {
        val mixedKey = JsonUtil.getJsonData(baseUnit.param, "mixedKey")
        if (mixedKey.isNullOrEmpty()) return
        if (viewModel.product.isOwn()) return
        if (viewModel.mixed.mixed()) return

        val products = JSONArray()
        val product = LinkedHashMap<String, Any>()
        product.put("no", viewModel.product.no)
        product.put("case", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id)
        product.put("count", 1)
        products.add(JSON.toJSON(product))

        val extras = LinkedHashMap<String, Any>()
        extras.put("mixed_key", mixedKey)

        // Both values go into the command as JSON text, e.g.
        // extras={"mixed_key":"k1"}&products=[{"no":"p1","case":"c1","count":1}].
        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=" + JSON.toJSON(extras) + "&products=" + products)
    }
}
