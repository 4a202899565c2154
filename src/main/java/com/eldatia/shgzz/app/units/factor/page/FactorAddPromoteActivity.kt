/*
 * Screen for adding a promoter: it collects a name, mobile number and commission rate, then posts
 * them to the "factor/add" API. The BaseActivity hooks split the work: bindLayout supplies the
 * layout, initView colours the submit button from the theme, and onConstructUnitData loads the
 * view model, fills the title, button and rule texts, and attaches the submit handler. A
 * successful request sets RESULT_OK and routes back, so the launching screen learns a record was
 * added.
 */
package com.eldatia.shgzz.app.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.factor.Factor
import com.eldatia.shgzz.app.units.factor.viewmodel.FactorViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.theme.Theme

class FactorAddPromoteActivity : BaseActivity() {

    /**
     * Built lazily, so the first access in onConstructUnitData creates it.
     */
    private val viewModel: FactorViewModel by lazy { FactorViewModel() }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun reload(options: String?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        findViewById<SuperButton>(R.id.btn_submit).run {
            // Only the colours are set here; the button's label is filled later from the view
            // model.
            setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Called before any of the view model's title, button or tip texts are read below.
        viewModel.load()

        findViewById<CommonTitleBar>(R.id.titleBar).run {
            centerTextView.text = viewModel.addPageTitle
        }

        // 保存按钮
        findViewById<SuperButton>(R.id.btn_submit).let {
            it.text = viewModel.addBottomButton
        }

        // 提成规则
        findViewById<TextView>(R.id.tv_rule_label).let {
            it.text = viewModel.addTipsTitle
        }
        findViewById<TextView>(R.id.tv_rule).let {
            it.text = viewModel.getAddTips()
        }

        // 确定
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {


                // Fields are checked in order and the first empty one stops the submit; for
                // example, a filled name with a blank mobile shows the mobile alert and sends no
                // request.
                val name = HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname))
                if (name.isEmpty()) {
                    Alert.open("请填写姓名")
                    return
                }
                val mobile = HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile))
                if (mobile.isEmpty()) {
                    Alert.open("请填写手机号码")
                    return
                }
                val incomeRate = HUtil.ValueOf(findViewById<EditText>(R.id.et_income_rate))
                if (incomeRate.isEmpty()) {
                    Alert.open("请填写提成比")
                    return
                }

                val param = mutableMapOf<String, String>()
                param.put("name", HUtil.ValueOf(findViewById<EditText>(R.id.et_nickname)))

                param.put("mobile", HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile)))
                // The commission rate is sent under the key "scale".
                param.put("scale", HUtil.ValueOf(findViewById<EditText>(R.id.et_income_rate)))

                doApi("factor/add", JSON.toJSONString(param), object : ApiResult {
                    // Only onSuccess is overridden here, so this screen stays open unless the
                    // request succeeds.
                    override fun onSuccess(json: String?) {
                        setResult(Activity.RESULT_OK)
                        routeHelper.backward()
                    }
                })
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_factor_add_promote
    }
}
