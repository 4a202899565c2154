/*
 * A screen for redeeming an 8-character code, where each typed character is copied into one of
 * eight boxes before the code is sent to the "code/exchange" API. initView adds a text watcher
 * that refreshes the boxes and enables the confirm button only at exactly 8 characters.
 * onConstructUnitData loads labels from CodeViewModel and attaches the click handler that makes
 * the request. On success it may open a gift dialog, and on error it shows the server message. The
 * lateinit fields are created in initData, so it has to run before initView and
 * onConstructUnitData.
 */
package com.eldatia.shgzz.app.units.code.page

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.GiftDialogBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.code.Code
import com.eldatia.shgzz.app.units.code.viewmodel.CodeViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.KeyboardUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.dialog.GiftDialog
import java.util.HashMap

class CodeActivity : BaseActivity() {

    /**
     * Holds the eight character boxes in screen order; setCode fills them by index, so the order
     * they are added in decides which position each box shows.
     */
    lateinit var textViewList: ArrayList<TextView>
    lateinit var viewmodel: CodeViewModel


    override fun initData(bundle: Bundle?) {
        textViewList = ArrayList()
        viewmodel = CodeViewModel()
    }


    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<SuperButton>(R.id.btn_sure).setShapeSelectorNormalColor(Theme.instance()
            .color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance()
            .color(R.color.primaryDark)).setUseShape()
        findViewById<TextView>(R.id.tv_error_tip).setTextColor(Theme.instance()
            .color(R.color.secondary))
        textViewList.add(findViewById<TextView>(R.id.tv_code1))
        textViewList.add(findViewById<TextView>(R.id.tv_code2))
        textViewList.add(findViewById<TextView>(R.id.tv_code3))
        textViewList.add(findViewById<TextView>(R.id.tv_code4))
        textViewList.add(findViewById<TextView>(R.id.tv_code5))
        textViewList.add(findViewById<TextView>(R.id.tv_code6))
        textViewList.add(findViewById<TextView>(R.id.tv_code7))
        textViewList.add(findViewById<TextView>(R.id.tv_code8))
        // With the cursor hidden and long-click disabled, the field shows no caret and long
        // presses open no selection or paste menu.
        findViewById<EditText>(R.id.edt_code).setCursorVisible(false)
        findViewById<EditText>(R.id.edt_code).setLongClickable(false)
        findViewById<EditText>(R.id.edt_code).requestFocus()
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the whole field again rather than the changed span and redraws every box,
                // so a deletion blanks the trailing boxes too.
                setCode(HUtil.ValueOf(findViewById<EditText>(R.id.edt_code)))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only at exactly 8 characters; 7 or 9 characters leave it
                // disabled.
                findViewById<SuperButton>(R.id.btn_sure).isEnabled =
                    s != null && s!!.length == 8
            }

        })
    }

    override fun unitInstance(): BaseUnit? {
        return Code()
    }


    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() must come first, because the title, button text and rule texts below are read
        // from the view model it fills.
        viewmodel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewmodel.title
        findViewById<SuperButton>(R.id.btn_sure).text = viewmodel.btn
        findViewById<TextView>(R.id.tv_rule_label).text = viewmodel.description_label
        findViewById<TextView>(R.id.tv_rule).text = viewmodel.descriptionTextContent
        findViewById<SuperButton>(R.id.btn_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtil.closeKeyboard(activity)
                val code = HUtil.ValueOf(findViewById<EditText>(R.id.edt_code))
                // Checked again here because the click path makes its own validation before
                // showing the loader.
                if (TextUtils.isEmpty(code)) return
                if (code.length != 8) return
                loading.start()
                val params = HashMap<String, String>()
                params.put("code", code)
                doApi("code/exchange", JSON.toJSONString(params), object : ApiErrorResult() {
                    override fun onSuccess(result: String?) {
                        loading.finish()
                        // The payload sits under rt.d.data; if it is empty, the method returns
                        // before clearCode, so the typed code stays on screen.
                        val jsonStr = JsonUtil.getJsonData(result, "rt.d.data")
                        if (jsonStr.isNullOrEmpty()) {
                            return
                        }
                        val data = JsonUtil.toJSONObject(jsonStr, GiftDialogBean::class.java)
                        // The gift dialog opens only when the parsed bean has a non-empty list; a
                        // success with no items just clears the input.
                        if (data != null && data.list != null && data.list!!.size > 0) {
                            XPopup.Builder(activity).asCustom(GiftDialog(activity, "", data)).show()
                        }
                        clearCode()
                    };

                    override fun onError(error: String?) {
                        loading.finish()
                        clearCode()
                        // The message is read from rt.d.msg; when it is missing, the tip is hidden
                        // with INVISIBLE, which keeps its layout space.
                        val errorStr = JsonUtil.getJsonData(error, "rt.d.msg")
                        if (!errorStr.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_error_tip).text = errorStr
                            findViewById<TextView>(R.id.tv_error_tip).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_error_tip).visibility = View.INVISIBLE
                        }
                    };
                })

            }

        })
    }

    private fun setCode(code: String) {
        // split("") yields a leading empty element, so characters start at index 1
        val splitStr = code.split("")
        for (i in 0 until textViewList.size) {

            // For "AB", split("") gives ["", "A", "B", ""] of size 4: box 0 gets "A", box 1 gets
            // "B", box 2 gets the trailing "", and boxes 3 to 7 fall to the else branch.
            if (splitStr.isNotEmpty() && splitStr.size > i + 1) {
                textViewList[i].text = splitStr[i + 1]
            } else {
                textViewList[i].text = ""
            }
        }
    }

    fun clearCode() {
        // setText("") also fires the watcher, which calls setCode from the field; the direct call
        // below then blanks the boxes again.
        findViewById<EditText>(R.id.edt_code).setText("")
        setCode("")
    }

    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_coupon_add
    }
}
