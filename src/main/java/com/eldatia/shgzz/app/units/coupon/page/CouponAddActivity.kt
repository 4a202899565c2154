/*
 * Lets the user enter an eight-character coupon code and redeem it through the "coupon/exchange"
 * API. The code is typed into a field with no visible cursor, and each character is mirrored into
 * one of eight separate boxes. initData must run before initView and onConstructUnitData, because
 * it creates the box list and the view model they use. A successful exchange closes the screen
 * with RESULT_OK. A failure shows the server's message, or hides the tip when there is none.
 */
package com.eldatia.shgzz.app.units.coupon.page

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.coupon.Coupon
import com.eldatia.shgzz.app.units.coupon.viewmodel.CouponViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme

class CouponAddActivity : BaseActivity() {
    /**
     * Filled in initView in the order tv_code1 to tv_code8, and setCode maps character position i
     * to the box at index i, so this order decides which box shows which character.
     */
    lateinit var textViewList : ArrayList<TextView>

    override fun initData(bundle: Bundle?) {
        textViewList = ArrayList<TextView>()
        viewmodel = CouponViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<SuperButton>(R.id.btn_sure).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()

        findViewById<TextView>(R.id.tv_error_tip).setTextColor(Theme.instance().color(R.color.secondary))
        textViewList.add(findViewById<TextView>(R.id.tv_code1))
        textViewList.add(findViewById<TextView>(R.id.tv_code2))
        textViewList.add(findViewById<TextView>(R.id.tv_code3))
        textViewList.add(findViewById<TextView>(R.id.tv_code4))
        textViewList.add(findViewById<TextView>(R.id.tv_code5))
        textViewList.add(findViewById<TextView>(R.id.tv_code6))
        textViewList.add(findViewById<TextView>(R.id.tv_code7))
        textViewList.add(findViewById<TextView>(R.id.tv_code8))
        findViewById<EditText>(R.id.edt_code).isCursorVisible = false //设置输入框中的光标不可见
        findViewById<EditText>(R.id.edt_code).isLongClickable=false
        findViewById<EditText>(R.id.edt_code).requestFocus()
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Reads the field itself rather than s and redraws all eight boxes on every edit,
                // so deleting a character also clears its box.
                setCode(HUtil.ValueOf(findViewById<EditText>(R.id.edt_code)))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enables the button only at exactly eight characters; with seven typed it stays
                // disabled, and the click handler repeats the same length check.
                findViewById<SuperButton>(R.id.btn_sure).isEnabled=s!=null&&s.length==8
            }
        })
        findViewById<SuperButton>(R.id.btn_sure).setOnClickListener {
            val str = HUtil.ValueOf(findViewById<EditText>(R.id.edt_code))
            if(!TextUtils.isEmpty(str)&&str.length==8){
                loading.start()
                val map = HashMap<String,String>()
                map.put("code",str)
                // The code is sent as a JSON object with a single "code" key.
                doApi("coupon/exchange",JSON.toJSONString(map),object: ApiErrorResult(){
                    override fun onSuccess(result: String) {
                        loading.finish()
                        // RESULT_OK tells the calling screen that the exchange went through.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(error: String) {
                        loading.finish()
                        // The message is read from the rt.d.msg path of the error body. When it is
                        // null or empty, the tip is hidden so that text from an earlier failure
                        // does not stay on screen.
                        val msg = JsonUtil.getJsonData(error, "rt.d.msg")
                        if(msg!=null&&msg.length!=0) {
                            findViewById<TextView>(R.id.tv_error_tip).text = msg
                            findViewById<TextView>(R.id.tv_error_tip).visibility = View.VISIBLE
                        }else {
                            findViewById<TextView>(R.id.tv_error_tip).visibility = View.GONE

                        }
                    }
                })
            }
        }

    }
    fun setCode(code:String){
        // split("") yields a leading empty element, so character i sits at index i + 1
        val list = code.split("")

        // For "AB" the split gives ["", "A", "B", ""], a list of size 4. Boxes 0 and 1 get "A" and
        // "B". Box 2 gets the trailing empty element, and boxes 3 to 7 fail the size check, so
        // every box after the code ends up blank.
        for(i in 0..textViewList.size-1){
            if(list!=null&&list.size>i+1)
                textViewList.get(i).text = list.get(i + 1)
            else
                textViewList.get(i).text = ""
        }
    }
    override fun unitInstance(): BaseUnit {
        // Supplies the unit whose data later triggers onConstructUnitData.
        return Coupon()
    }

    lateinit var viewmodel: CouponViewModel

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() runs before the labels are read, so the title, button and rule texts come from
        // the loaded view model.
        viewmodel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text  = viewmodel.exchange_title
        findViewById<SuperButton>(R.id.btn_sure).text = viewmodel.exchange_btn
        findViewById<TextView>(R.id.tv_rule_label).text  = viewmodel.explain_title
        findViewById<TextView>(R.id.tv_rule).text  = viewmodel.explainContent
    }

    override fun reload(options: String?) {
    }


    override fun bindLayout(): Int {
        // This layout must contain every view id looked up above, including the eight code boxes
        // and edt_code.
        return R.layout.activity_coupon_add
    }




}
