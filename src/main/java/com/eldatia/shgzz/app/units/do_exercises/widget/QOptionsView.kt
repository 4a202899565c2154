/*
 * Shows a question's answer options as a vertical RecyclerView list and passes option taps
 * outward. The adapter is created in initView, so initView must run before bindListener or
 * bindData, which both use it. Each bindData call empties the adapter and then gives it the new
 * question, and each tap the adapter reports goes on unchanged to onOperateListener.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.units.do_exercises.adapter.EexerciseOptionsAdapter
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion

class QOptionsView : QWidget {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    private var question: TQuestion? = null
    /**
     * Reading this before initView has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: EexerciseOptionsAdapter
    var onOperateListener: OnOperateListener? = null

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_options
    }

    override fun initView() {
        adapter = EexerciseOptionsAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // With no item animator, rebinding the options redraws rows without the default change
        // animations.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun bindListener() {
        adapter.setOnOperateListener(object : EexerciseOptionsAdapter.OnOperateListener {
            override fun onItemClick(question: TQuestion) {
                // With no listener set, the tap is dropped.
                onOperateListener?.onOperate(question)
            }
        })
    }

    override fun doBusiness() {

    }

    override fun loadTheme() {

    }



    public fun bindData(question: TQuestion) {
        this.question = question
        // Clearing first keeps the previous question's options from staying in the list.
        adapter.clear()
        adapter.bindQuestion(question)
    }

    public interface OnOperateListener {
        fun onOperate(question: TQuestion)
    }
}
