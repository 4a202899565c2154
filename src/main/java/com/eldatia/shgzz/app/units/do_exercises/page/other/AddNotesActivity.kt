/*
 * Lets the user write or edit a note for a question and hands the saved note back to the screen
 * that opened it. initData reads the note id, question id and existing text from the launching
 * Intent and creates the view model. initView prefills the text box and wires the title bar's
 * right text to submit through viewModel.addNote. On success it builds a TNotes from the response
 * and the typed text, returns it with RESULT_OK, and goes back. A text watcher keeps a
 * "count/1000" label current, and a height listener lifts the bottom bar.
 */
package com.eldatia.shgzz.app.units.do_exercises.page.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.units.do_exercises.model.TNotes
import com.eldatia.shgzz.app.units.do_exercises.viewmodel.DoExerciseViewModel
import com.eldatia.shgzz.app.utils.HUtil.ValueOf
import com.eldatia.shgzz.app.utils.HeightProvider
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import cn.net.liantigou.pdu.Pdu
import kotlinx.android.synthetic.main.activity_add_notes.*

//添加笔记页面
class AddNotesActivity : BaseActivity() {
    // Assigned only in initData, so initData must run before the submit listener fires or
    // onConstructUnitData calls load.
    private lateinit var viewModel: DoExerciseViewModel
    // The "" defaults are overwritten in initData, and getStringExtra gives null for a missing
    // extra, so these can end up null.
    private var noteId: String? = ""
    private var qid: String? = ""
    private var content: String? = ""
    override fun unitInstance(): BaseUnit = Do_exercises()
    override fun initData(savedInstanceState: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        noteId = intent.getStringExtra("id")
        qid = intent.getStringExtra("qid")
        content = intent.getStringExtra("content")
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        // Prefills the box with any text passed in by the caller.
        findViewById<EditText>(R.id.edit).setText(content)
        titleBar.setListener { v, action, extra ->
            when (action) {
                // Only the right-text action submits; every other title bar action is ignored.
                CommonTitleBar.ACTION_RIGHT_TEXT -> {
                    //提交笔记
                    if (ValueOf(findViewById<EditText>(R.id.edit)).isNullOrEmpty()) {
                        Alert.open("请输入内容")
                        return@setListener
                    }
                    viewModel.addNote(noteId, qid,
                        ValueOf(findViewById<EditText>(R.id.edit)),
                        object : ApiResult {
                            override fun onSuccess(result: String?) {
                                val intent = Intent()
                                val note = TNotes()
                                // Id and add time come from dotted paths into the response JSON;
                                // the note text does not.
                                note.id = JsonUtil.getJsonData(result, "rt.d.data.id")
                                note.addtime = JsonUtil.getJsonData(result, "rt.d.data.addtime")
                                // Re-reads the box when the response arrives rather than reusing
                                // the text that was sent.
                                note.content = ValueOf(findViewById<EditText>(R.id.edit))
                                note.self = true
                                note.nickname = "我发表于"
                                note.portrait = Pdu.dp["p.user.profile.icon"]

                                // The caller reads the new note back under the "note" key.
                                intent.putExtra("note", note)
                                setResult(Activity.RESULT_OK, intent)
                                // The result is set before leaving, so the caller receives it.
                                routeHelper.backward()
                            }
                        })
                }
            }

        }
        //输入框字数监听
        findViewById<EditText>(R.id.edit).addTextChangedListener(object :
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
                // Shows the current character count over 1000; typing "hello" gives "5/1000". It
                // only displays the count and does not cap the input.
                findViewById<TextView>(R.id.tv_count).text = "${ValueOf(
                    findViewById<EditText>(
                        R.id.edit
                    )
                ).count()}/1000"
            }
        })

        //输入法下拉上移问题处理
        HeightProvider(activity).init().setHeightListener { height ->
            findViewById<LinearLayout>(R.id.ll_bottom).translationY =
                (-height).toFloat()
        };
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_notes
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // isServer and unitData are not used; only the view model's load runs.
        viewModel.load()
    }

    override fun reload(reloadOption: String?) {

    }
}
