/*
 * Shows one store product's detail page. initData reads the product number and category from the
 * unit's JSON parameter into a ProductViewModel and creates the pager and package adapters.
 * initView applies theme colours to the fixed widgets, and onConstructUnitData loads the product
 * and cart models and fills every view from them. Each intro section becomes a tab in a view
 * pager, and buttons open sharing, coupons, customer service, the cart, add to cart or a one-item
 * purchase. The cart count badge is refreshed after adding and whenever a CartEvent arrives on the
 * main thread.
 */
package com.eldatia.shgzz.app.units.stores_product.page

import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent
import android.content.ActivityNotFoundException

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.WebFragment
import com.eldatia.shgzz.app.event.CartEvent
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.stores_product.Stores_product
import com.eldatia.shgzz.app.units.stores_product.adapter.PackageProductItemAdapter
import com.eldatia.shgzz.app.units.stores_product.viewmodel.ProductViewModel
import com.eldatia.shgzz.app.units.stores_product.viewmodel.StroesCartViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.ImageLoad
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.TimeRunTextView
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.dialog.CouponDialog
import com.eldatia.shgzz.app.widget.dialog.ShareDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The models and adapters are lateinit and are created only in initData, so initView and
 * onConstructUnitData, which read them, must run after it.
 */
class ProductActivity : BaseActivity() {
    /**
     * Filled by load() in onConstructUnitData; product can still be null after loading, and that
     * case closes the page.
     */
    lateinit var viewModel: ProductViewModel
    lateinit var cartViewModel: StroesCartViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var packageAdapter: PackageProductItemAdapter
    /**
     * Assigned only when the title bar has a right custom view; onConstructUnitData reads it
     * without checking.
     */
    private lateinit var buttonShare: ImageView

    /**
     * Returns a fresh Stores_product; initData then assigns baseUnit from the "unit" parcelable in
     * the launch bundle.
     */
    override fun unitInstance(): BaseUnit {
        return Stores_product()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_product
    }

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun initData(bundle: Bundle?) {
        viewModel = ProductViewModel(routeHelper)
        cartViewModel= StroesCartViewModel(context)
        // The bundle is force-unwrapped, so this activity needs extras; the unit's param must be a
        // JSON object string, and its "no" and "st_id" keys are read below.
        baseUnit = bundle!!.getParcelable<BaseUnit>("unit")
        // The param is parsed once for each key; a missing key leaves the field null.
        viewModel.productNo = JSONObject.parseObject(baseUnit.param).getString("no")
        viewModel.productCate = JSONObject.parseObject(baseUnit.param).getString("st_id")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        packageAdapter= PackageProductItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The right custom view may be absent; only when it exists is the first menu icon hidden
        // and the second reused as the share button.
        if(findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView !=null){
            val menuRight1= findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView.findViewById<View>(R.id.iv_menu_right_1)
            menuRight1.visibility= View.GONE
            buttonShare=findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView.findViewById(R.id.iv_menu_right_2)
            buttonShare.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }

        findViewById<SuperButton>(R.id.tv_cart_number).setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<SuperButton>(R.id.tv_cart_number).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        findViewById<SuperButton>(R.id.tv_type).setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary,0.1f)).setUseShape()
        findViewById<TextView>(R.id.tv_buy_number).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_amount_original).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<SuperButton>(R.id.btn_coupon).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_coupon).setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<LinearLayout>(R.id.linear_package).background= ThemeShapeUtils.getPackageProductBg(context)
        // The add-to-cart pressed state is secondary at a 0.8 factor, while buy uses primaryDark
        // as its pressed colour.
        findViewById<SuperButton>(R.id.btn_add_cart).setShapeSelectorNormalColor(Theme.instance().color(R.color.secondary)).setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.secondary,0.8f)).setUseShape()
        findViewById<SuperButton>(R.id.btn_buy).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first state set that matches: selected tabs get common333, and
        // the empty set matches every other state, so it must stay last.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        //selected=Theme.instance().color(R.color.common333),normal=Theme.instance().color(R.color.common666)
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))

        findViewById<TextView>(R.id.tv_amount_original).paint.isAntiAlias = true
        findViewById<TextView>(R.id.tv_amount_original).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<RecyclerView>(R.id.recyclerView_package).layoutManager =LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView_package).adapter = packageAdapter

    }

    /**
     * Both models are loaded before any view is touched; a null product shows an alert, steps back
     * and returns, so nothing below runs with a null product.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        cartViewModel.load()
        if(viewModel.product==null){
            Alert.open("商品不存在")
            routeHelper.backward()
            return
        }
        // Recorded in history only after the existence check has passed.
        ApiHelper.getInstance(this).addHistoryQueue(viewModel.product)
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        buttonShare.visibility = if(viewModel.share) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_name).text = viewModel.product.name
        findViewById<SuperButton>(R.id.tv_type).visibility =
            if (viewModel.product.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.tv_type).text = viewModel.product.tag
        // Hidden when view_number is null, empty or exactly "0"; for example "12" shows as 12
        // followed by the purchase suffix, while "00" would still be shown.
        findViewById<TextView>(R.id.tv_buy_number).visibility =if(viewModel.product.view_number.isNullOrEmpty() || TextUtils.equals(viewModel.product.view_number,"0")) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.tv_buy_number).text ="${viewModel.product.view_number}人已购买"

        // Both price strings come from DataStructureHelper, built from the unit and the product.
        findViewById<TextView>(R.id.tv_amount).text =
            DataStructureHelper.getInstance(context).buildPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).text =
            DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, viewModel.product)

        findViewById<SuperButton>(R.id.btn_coupon).visibility = if(viewModel.getCoupon) View.VISIBLE else View.GONE
        findViewById<SuperButton>(R.id.btn_coupon).text = viewModel.common.coupon

        findViewById<TextView>(R.id.tv_package_lable).text =viewModel.productPackage.title
        findViewById<TextView>(R.id.tv_btn_cart).text =viewModel.cart
        findViewById<SuperButton>(R.id.btn_add_cart).text =viewModel.common.usability.add
        findViewById<SuperButton>(R.id.btn_buy).text =viewModel.common.usability.buy


        findViewById<ImageView>(R.id.iv_cover).visibility =if(TextUtils.isEmpty(viewModel.product.pic)) View.GONE else View.VISIBLE
        ImageLoad.loadOverride(context,DisplayUtil.getWindowWidth(context),findViewById(R.id.iv_cover), viewModel.product.pic)
        // The adapter is cleared before refilling so that a repeated call does not duplicate the
        // package rows.
        if(viewModel.productPackage.show){
            findViewById<LinearLayout>(R.id.linear_package).visibility = View.VISIBLE
            packageAdapter.clear()
            packageAdapter.addAll(viewModel.productPackage.products)
        }else{
            findViewById<LinearLayout>(R.id.linear_package).visibility = View.GONE
        }


        // Cleared for the same reason; each intro entry becomes one tab titled with its name. Only
        // index 0 can be a PackageOnceFragment, and only when recommend.show is set; for example,
        // three intros with recommend shown give PackageOnce, Web, Web.
        adapter.clear()
        val size = viewModel.product.intro.size
        for (i in 0 until size) {
            if (i == 0&&viewModel.recommend.show ) {
                adapter.add(
                    PackageOnceFragment.newInstance(viewModel.product.intro[i], viewModel.recommend),
                    viewModel.product.intro[i].name
                )
            } else {
                adapter.add(
                    WebFragment.newInstance(viewModel.product.intro[i]),
                    viewModel.product.intro[i].name
                )
            }
        }

        // When the limited-time countdown ends, constructUnitData is called again to reload the
        // page. This is why the adapters here are cleared before they are refilled.
        findViewById<TimeRunTextView>(R.id.timeRunTextView).setTimeViewListener(object :
            TimeRunTextView.OnTimeViewListener {
            override fun onTimeStart() {
            }

            override fun onTimeEnd() {
                constructUnitData()
            }

        })
        DataStructureHelper.getInstance(context)
            .buildProductLimitTimeTips(viewModel.product, findViewById(R.id.timeRunTextView))

        findViewById<SuperButton>(R.id.tv_cart_number).text = cartViewModel.cartNumber.toString()
        // The badge is hidden at zero. The same two lines reappear after adding to the cart and on
        // each CartEvent.
        findViewById<SuperButton>(R.id.tv_cart_number).visibility = if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE

        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Sets the offscreen limit to the tab count, so every tab fragment stays alive while
        // switching instead of being recreated.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit=adapter.count
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))

        // The tab strip is shown only for two or more tabs; a single intro shows just its page.
        findViewById<XTabLayout>(R.id.tabLayout).visibility=if(adapter.count>1)View.VISIBLE else View.GONE
        // Click listeners are set again on every call, each replacing the previous one.
        buttonShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                XPopup.Builder(context)
                    .asCustom(ShareDialog(activity,viewModel.product))
                    .show()
            }

        })
        findViewById<SuperButton>(R.id.btn_coupon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The request body is {"coupons": product.coupons}. The reply's list is read from
                // the rt.d.data path as CouponBean, and a null or empty list shows an alert
                // instead of the dialog.
                val param= mutableMapOf<String,Any>()
                param["coupons"]=viewModel.product.coupons
                doApi("coupon/canGetCoupon", JSON.toJSONString(param), object : ApiResult {
                    override fun onSuccess(json: String?) {
                        val list= JsonUtil.toJSONArray(JsonUtil.getJsonData(json,"rt.d.data"),CouponBean::class.java)
                        if(list==null||list.isEmpty()){
                            Alert.open("无可领取优惠券")
                            return
                        }
                        XPopup.Builder(this@ProductActivity)
                            .asCustom(CouponDialog(this@ProductActivity,viewModel.productNo,list))
                            .show()

                    }
                })

            }

        })

        findViewById<LinearLayout>(R.id.btn_service).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // 1: QQ chat, 2: phone call, 3: web page
                when(viewModel.serverType){
                    1->{
                        if (viewModel.serverContent.isNullOrEmpty()) {
                            Alert.open("客服qq尚未开通")
                            return
                        }
                        // The QQ id from serverContent goes into the uin field of the chat URI;
                        // any exception from startActivity, such as no handler, is caught and
                        // shown as an alert.
                        val qq ="mqqwpa://im/chat?chat_type=wpa&uin=${viewModel.serverContent}&version=1"
                        try {
                            this@ProductActivity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(qq)
                                )
                            )
                        } catch (e: Exception) {
                            Alert.open("未安装手Q或安装的版本不支持")
                        }
                    }
                    2->{
                        if (viewModel.serverContent.isNullOrEmpty()) {
                            Alert.open("客服电话尚未开通")
                            return
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call. If no dialer app exists, ActivityNotFoundException is
                        // caught.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${viewModel.serverContent}"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Alert.open("未找到可用的拨号应用")
                        }
                    }
                    3->{
                        if (viewModel.serverContent.isNullOrEmpty()) {
                            Alert.open("客服链接尚未开通")
                            return
                        }
                        // The link is passed to the Pdu command runner as the url parameter of an
                        // openUnit webview command.
                        Pdu.cmd.run(context,
                            "openUnit://webview?url=${viewModel.serverContent}")

                    }
                    else->{
                        Alert.open("客服未设置")
                    }
                }
            }

        })
        findViewById<LinearLayout>(R.id.btn_cart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                routeHelper.forward(StoresCartActivity::class.java)
            }

        })
        findViewById<SuperButton>(R.id.btn_add_cart).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The success alert is shown without checking a result, and the badge is refreshed
                // from cartNumber right away.
                cartViewModel.add2Cart(true,viewModel.product)
                Alert.open("已加入到购物车")
                findViewById<SuperButton>(R.id.tv_cart_number).text = cartViewModel.cartNumber.toString()
                findViewById<SuperButton>(R.id.tv_cart_number).visibility = if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE
            }
        })
        findViewById<SuperButton>(R.id.btn_buy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A purchase is always for exactly one unit. A JSON array holding one object with
                // the product no, the case id from buildProductCase and count "1" is serialised
                // into the products parameter of the user_transaction command.
                var arr=JSONArray()
                var data= mutableMapOf<String,String>()
                data["no"]=viewModel.product.no
                data["case"]= DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
                data["count"]="1"
                arr.add(JSON.toJSON(data))
                Pdu.cmd.run(context,
                    "openUnit://user_transaction?action=transaction&products=${arr.toJSONString()}")
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered guard matters because onResume runs on every return to the page and
        // EventBus throws on a second registration. The page stays registered until onDestroy, so
        // events also arrive while it is paused.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it updates views; the cart model is reloaded before the
     * badge is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartEvent) { // 更新数据
        cartViewModel.load()
        findViewById<SuperButton>(R.id.tv_cart_number).text = cartViewModel.cartNumber.toString()
        findViewById<SuperButton>(R.id.tv_cart_number).visibility = if (cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are passed to UMShareAPI so that shares started from ShareDialog can
        // finish their callbacks.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    override fun reload(options: String?) {
    }

}
