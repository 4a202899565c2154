/*
 * Shows up to three notes for a question, with a link to the full note list and a button that
 * opens the note editor. initView takes the view model from the hosting activity and wraps the
 * list in LoadSir. bindData stores the question that every click handler reads, so it must run
 * before any click. Clicks open NoteListActivity or AddNotesActivity through RouteHelper, and
 * praise taps go to DoExerciseViewModel.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.units.do_exercises.adapter.EexerciseNotesAdapter
import com.eldatia.shgzz.app.units.do_exercises.model.TNotes
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion
import com.eldatia.shgzz.app.units.do_exercises.page.other.AddNotesActivity
import com.eldatia.shgzz.app.units.do_exercises.page.other.NoteListActivity
import com.eldatia.shgzz.app.units.do_exercises.viewmodel.DoExerciseViewModel
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.view_do_exercise_notes.view.*

/**
 * 展示便签
 */
class QNotesView : QWidget {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    private lateinit var adapter: EexerciseNotesAdapter
    private var question: TQuestion? = null

    // Stays null when no BaseActivity is found in the context chain, and praise taps then do
    // nothing.
    private var viewModel: DoExerciseViewModel? = null
    private lateinit var loadSir: LoadService<Any>

    override fun initView() {
        findActivity(context)?.let { viewModel = DoExerciseViewModel(it) }

        iv_note_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_note))
        tv_note_label.setTextColor(Theme.instance().color(R.color.common333))
        tv_write.setTextColor(Theme.instance().color(R.color.common333))

        adapter =
            EexerciseNotesAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // LoadSir wraps the list so an empty-state callback can be swapped in; its reload listener
        // does nothing.
        loadSir = LoadSir.getDefault().register(
            recyclerView,
            Callback.OnReloadListener { v -> })
        loadSir.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无笔记"))
    }

    override fun loadTheme() {
        ThemeModel.tintImage(iv_note_ico, ThemeModel.instance().exerciseColors.common333)
        ThemeModel.tintImage(btn_add, ThemeModel.instance().exerciseColors.primary)
        tv_note_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_write.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_empty.setTextColor(ThemeModel.instance().exerciseColors.common666)
        ll_add.background = ThemeShapeUtils.getRoundDrawable(
            context,
            100,
            ThemeModel.instance().exerciseColors.commonF6
        )
        // Rebinds the rows so the list is redrawn after the theme change.
        adapter.notifyDataSetChanged()
    }

    override fun bindListener() {
        ll_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RouteHelper(findActivity(context))
                    .builder()
                    .setCls(NoteListActivity::class.java)
                    .addParams("qid", question?.id)
                    .build()
                    .forward(0)
            }
        })
        ll_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty id and content open the editor for a new note. The question must already
                // be set by bindData, or the !! throws.
                var noteId = ""
                var noteContent = ""
                // Only the first note is checked for the user's own note. For example, notes
                // [someone else's, own] still open a new-note editor.
                if (question!!.notes.size > 0 && question!!.notes[0].self) {
                    //存在自己的笔记
                    noteId = question!!.notes[0].id!!
                    noteContent = question!!.notes[0].content!!
                }
                RouteHelper(findActivity(context))
                    .builder()
                    .setCls(AddNotesActivity::class.java)
                    .addParams("qid", question?.id)
                    .addParams("id", noteId)
                    .addParams("content", noteContent)
                    .build()
                    .forward(0)
            }
        })
        adapter.setOnOperateListener(object : EexerciseNotesAdapter.OnOperateListener {
            override fun onPraise(data: TNotes) {
                // Passes the note's current praised() state and a null last argument.
                viewModel?.let {
                    it.praiseNote(
                        data.id,
                        question?.id,
                        data.praised(),
                        null
                    )
                }
            }

            // Opens the editor pre-filled with the tapped note's id and content.
            override fun onAddNote(data: TNotes) {
                RouteHelper(findActivity(context))
                    .builder()
                    .setCls(AddNotesActivity::class.java)
                    .addParams("qid", question?.id)
                    .addParams("id", data.id)
                    .addParams("content", data.content)
                    .build()
                    .forward(0)
            }
        })
    }

    override fun doBusiness() {

    }

    fun bindData(question: TQuestion) {
        this.question = question
        adapter.clear()
        // Caps the preview at three notes. Five notes show the first three and the more link;
        // three or fewer show all of them and hide the link.
        if (question.notes.size > 3) {
            adapter.addAll(question.notes.subList(0, 3))
            ll_more.visibility = View.VISIBLE
        } else {
            ll_more.visibility = View.GONE
            adapter.addAll(question.notes)
        }
        if (question.notes.size > 0 && question.notes[0].self) {
            //显示编辑按钮
            ll_add.visibility = View.VISIBLE
        } else {
            //显示写笔记button
            ll_add.visibility = View.VISIBLE
        }
        // Clears the LoadSir state on the list first, and then the empty label follows the
        // adapter's count.
        loadSir.showSuccess()
        if (adapter.count == 0) {
            //空内容
            tv_empty.visibility = View.VISIBLE
        } else tv_empty.visibility = View.GONE
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_notes
    }

    // Walks down ContextWrapper.baseContext until it reaches a BaseActivity, and returns null if
    // the chain ends without one. The BaseActivity check must come first, because an Activity is
    // itself a ContextWrapper and the recursion would otherwise step past it. An activity that is
    // not a BaseActivity is unwrapped too, so it ends in null.
    fun findActivity(context: Context): BaseActivity? {
        if (context is BaseActivity) {
            return context
        }
        if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }


}
