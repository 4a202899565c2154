/*
 * Lets the user report a problem with a question by choosing a correction type and adding optional
 * text. initData reads the question id and creates the view model and the options adapter.
 * initView sets up a three-column grid for the options, a "count/500" text counter and the bottom
 * bar lift. onConstructUnitData loads the view model, fills the title and options, and only then
 * attaches the submit listener. Submitting sends the question id, the checked type and the text as
 * JSON to "do_exercises/addCorrection", then goes back.
 */
package com.eldatia.shgzz.app.units.do_exercises.page.other

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.units.do_exercises.adapter.other.ErrorCoeeectionAdapter
import com.eldatia.shgzz.app.units.do_exercises.viewmodel.ErrorCorrectionViewModel
import com.eldatia.shgzz.app.utils.HUtil.ValueOf
import com.eldatia.shgzz.app.utils.HeightProvider
import com.eldatia.shgzz.app.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_error_correction.*

/**
 * Describe: 纠错页面
 *
 */
class ErrorCorrectionActivity : BaseActivity() {
    // Both are lateinit and assigned in initData, before initView binds the adapter to the list.
    lateinit var viewModel: ErrorCorrectionViewModel
    lateinit var adapter: ErrorCoeeectionAdapter
    private var qid: String? = ""
    override fun unitInstance(): BaseUnit =
        Do_exercises()

    override fun initData(savedInstanceState: Bundle?) {
        // Null if the caller did not pass "qid", which makes the qid!! at submit throw.
        qid = intent.getStringExtra("qid")
        viewModel = ErrorCorrectionViewModel()
        adapter = ErrorCoeeectionAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        // Lays the correction types out three per row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        //输入框字数监听
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // A 12-character entry shows "12/500". The label only reports the count and does
                // not limit input.
                findViewById<TextView>(R.id.tv_count).text =
                    "${ValueOf(findViewById<EditText>(R.id.et_content)).count()}/500"//统计字数
            }
        })
        //输入法下拉上移问题处理
        HeightProvider(activity).init().setHeightListener { height ->
                findViewById<LinearLayout>(R.id.ll_bottom).translationY =
                    (-height).toFloat()
        };
    }

    override fun reload(reloadOption: String?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_error_correction
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Must run before title and options are read, because both come from the view model.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Clearing first means a repeated call replaces the options instead of appending
        // duplicates.
        adapter.clear()
        adapter.addAll(viewModel.options)

        // Attached here, after the options exist, so submitting always has the loaded types to
        // check against.
        titleBar.setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_RIGHT_TEXT -> {
                    //提交纠错
                    if(adapter.checked().isNullOrEmpty()){
                        Alert.open("请选择纠错类型")
                        return@setListener
                    }
                    // A LinkedHashMap keeps insertion order, so the JSON keys come out as qid,
                    // type, content.
                    val args = LinkedHashMap<String, String>()
                    args.put("qid", qid!!)
                    args.put("type",adapter.checked())
                    args.put("content", ValueOf(findViewById<EditText>(R.id.et_content)))
                    doApi(
                        "do_exercises/addCorrection",
                        JSON.toJSONString(args),
                        object : ApiResult {
                            override fun onSuccess(result: String?) {
                                // Goes back without setting any result for the caller.
                                routeHelper.backward()
                            }
                        }
                    )



                }
            }

        }

    }
}
