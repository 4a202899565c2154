/*
 * Lets the user add a new delivery address, or edit or delete one passed in the launching intent
 * under "address". initData reads that address and sets up a province/city/district wheel picker.
 * initView reads the address, so it depends on initData having run first; it switches the title
 * bar between add and edit modes, fills the fields and routes picker selections into tv_area.
 * onConstructUnitData wires the area, submit and delete handlers. Save posts JSON to
 * "address/save_add" and delete posts to "address/del_address"; on success each sets RESULT_OK and
 * navigates back.
 */
package com.eldatia.shgzz.app.units.address.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.AddressBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.address.Address
import com.eldatia.shgzz.app.units.address.viewmodel.AddressViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.KeyboardUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog
import kotlinx.android.synthetic.main.activity_add_address.*
import java.util.LinkedHashMap

/**
 * 新增/编辑收货地址页
 */
class AddAddressActivity : BaseActivity() {
    lateinit var viewModel: AddressViewModel
    /**
     * The picker exists from construction, but initData gives it the context and config, and
     * initView attaches the selection listener to this same instance.
     */
    var cityPicker: CityPickerView = CityPickerView()
    /**
     * Null means add mode; otherwise it is the address being edited, and its id is sent on both
     * save and delete.
     */
    private var address: AddressBean? = null

    override fun unitInstance(): BaseUnit {
        return Address()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_address
    }

    override fun initData(bundle: Bundle?) {
        viewModel = AddressViewModel()
        // When the extra is absent, getSerializableExtra returns null, and the nullable cast puts
        // the screen in add mode.
        address = intent.getSerializableExtra("address") as AddressBean?

        cityPicker.init(context)
        //配置地址选择器
        val config = CityConfig.Builder()
            .title("所在地区")//标题
            .titleTextSize(18)//标题文字大小
            .titleTextColor("#333333")//标题文字颜色
            .titleBackgroundColor("#ffffff")//标题栏背景色
            .confirTextColor("#333333")//确认按钮文字颜色
            .confirmText("确定")//确认按钮文字
            .confirmTextSize(16)//确认按钮文字大小
            .cancelTextColor("#999999")//取消按钮文字颜色
            .cancelText("取消")//取消按钮文字
            .cancelTextSize(16)//取消按钮文字大小
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//滚轮样式：省市区三级
            .showBackground(true)//是否显示半透明背景
            .visibleItemsCount(5)//滚轮可见Item个数
            .province("重庆市")//默认显示的省份名称
            .city("重庆市")//默认显示的城市名称
            .district("南岸区")//默认显示的区（县）名称
            .provinceCyclic(false)//省份滚轮是否循环滚动
            .cityCyclic(false)//城市滚轮是否循环滚动
            .districtCyclic(false)//区（县）滚轮是否循环滚动
            .drawShadows(true)//滚轮是否绘制阴影
            .setLineColor("#EEEEEE")//中间线条的颜色
            .setCustomItemLayout(R.layout.item_area)//条目的layout
            .setCustomItemTextViewId(R.id.item_city_name_tv)//条目中显示名称的TextView
            .setLineHeigh(3)//线条高度
            .build()
        cityPicker.setConfig(config)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // The right text is the title bar's delete action, colored with the theme's primary color.
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))

        // The button uses primary as its normal color and primary at 0.5 alpha when pressed.
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setUseShape()

        ThemeShapeUtils.setSwitchColor(switch_default)
        // In add mode the right text is blanked and hidden, so the delete handler, which uses
        // address!!, is only reachable when an address exists.
        if (address == null) {
            titleBar.centerTextView.text = "新增地址"
            titleBar.rightTextView.text = ""
            titleBar.rightTextView.visibility = View.INVISIBLE
        } else {
            titleBar.centerTextView.text = "编辑地址"
            titleBar.rightTextView.text = "删除"
            et_name.setText(address!!.consignee)
            et_mobile.setText(address!!.phone)
            // tv_area shows the stored combined region text, not separate province, city and
            // district values.
            tv_area.text = address!!.text
            et_address.setText(address!!.address)
            switch_default.isChecked = address!!.isDefault
        }
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: ProvinceBean?,
                city: CityBean?,
                district: DistrictBean?
            ) {
                super.onSelected(province, city, district)
                // The three names are joined with no separator, e.g. "重庆市" + "重庆市" + "南岸区" gives
                // "重庆市重庆市南岸区", and submit sends this text as "text". Any null level throws on !!.
                tv_area.text = province!!.name + city!!.name + district!!.name
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        tv_area.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtil.closeKeyboard(this@AddAddressActivity)
                cityPicker.showCityPicker()
            }

        })

        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in a fixed order: name, mobile, area, detail. The first failure shows
                // one alert and returns before anything is sent.
                if (HUtil.ValueOf(et_name).isNullOrEmpty()) {
                    Alert.open("请输入收货人姓名")
                    return
                }
                // The phone must pass HUtil.hasMobile, so a non-empty value is not enough.
                if (!HUtil.hasMobile(HUtil.ValueOf(et_mobile))) {
                    Alert.open("请输入正确的手机号码")
                    return
                }
                if (HUtil.ValueOf(tv_area).isNullOrEmpty()) {
                    Alert.open("请选择所在地区")
                    return
                }
                if (HUtil.ValueOf(et_address).isNullOrEmpty()) {
                    Alert.open("请输入详细地址")
                    return
                }

                // LinkedHashMap keeps insertion order, so the JSON fields come out as id,
                // consignee, phone, text, address, default.
                val params = LinkedHashMap<String, String>()
                // Add and edit both post to the same endpoint; only the id differs, empty when
                // adding and the existing id when editing.
                params["id"] = if (address == null) "" else address!!.id
                params["consignee"] = HUtil.ValueOf(et_name)
                params["phone"] = HUtil.ValueOf(et_mobile)
                params["text"] = HUtil.ValueOf(tv_area)
                params["address"] = HUtil.ValueOf(et_address)
                // The map holds only strings, so the switch is encoded as "1" or "0".
                params["default"] = if (switch_default.isChecked) "1" else "0"

                // Only onSuccess is overridden here; nothing in this handler reacts to a failed
                // request, so the screen stays open.
                doApi("address/save_add", JSON.toJSONString(params), object : ApiResult {
                    override fun onSuccess(result: String?) {
                        // The result is set before navigating back, so the launching screen
                        // receives RESULT_OK on return.
                        setResult(Activity.RESULT_OK)
                        routeHelper.backward()
                    }

                })

            }

        })

        titleBar.setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                // Only the right-text action is handled, and that text is visible only in edit
                // mode.
                if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认删除该地址？")
                        .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(alert: HAlertDialog?) {

                                val params = LinkedHashMap<String, String>()
                                // address!! is non-null here because the delete action is only
                                // visible in edit mode.
                                params["id"] = address!!.id
                                doApi( "address/del_address", JSON.toJSONString(
                                        params), object : ApiResult {
                                    override fun onSuccess(result: String?) {
                                        setResult(Activity.RESULT_OK)
                                        routeHelper.backward()
                                    }

                                })

                            }

                        })
                        .build().show()
                }
            }

        })
    }

    override fun reload(options: String?) {

    }
}
