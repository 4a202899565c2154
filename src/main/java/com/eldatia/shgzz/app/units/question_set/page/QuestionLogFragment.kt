/*
 * Lists a product's sources as practice and exam rows and routes taps on them. newInstance stores
 * the product in the arguments, and initData reads it back and creates QuestionSetLogAdapter with
 * the product's isOwn result. initView fills the adapter with a flattened source list. Practice
 * rows lead to an exercise, sometimes through a dialog that can reset progress first, and exam
 * rows open ExamCoverActivity; each resume and each successful reset refreshes the adapter by
 * product number.
 */
package com.eldatia.shgzz.app.units.question_set.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.model.ProductSourceBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.units.do_exercises.page.cover.ExamCoverActivity
import com.eldatia.shgzz.app.units.question_set.adapter.QuestionSetLogAdapter
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.dialog.ResetProgressDialog

import kotlinx.android.synthetic.main.fragment_list.*

class QuestionLogFragment : BaseFragment() {

    private lateinit var product: ProductBean
    private lateinit var adapter: QuestionSetLogAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        product = requireArguments().getSerializable("product") as ProductBean
        // jump comes from the host QuestionSetActivity's unit parameter JSON; under any other host
        // it is an empty string.
        val jump = if (activity is QuestionSetActivity) {
            JsonUtil.getJsonData((activity as QuestionSetActivity).baseUnit.param, "jump")
        } else {
            ""
        }
        adapter = QuestionSetLogAdapter(context, product.isOwn(jump));
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val list: MutableList<ProductSourceBean> = ArrayList()
        // Flattens one level: a group bean (group 1) with children is followed directly by those
        // children, so sources A(group 1, children a1, a2) and B become A, a1, a2, B; the
        // children's own children are not expanded.
        for (bean in product.source) {
            list.add(bean)
            if (bean.group == 1 && bean.child.size > 0) {
                list.addAll(bean.child)
            }
        }
        // Clearing first means a repeated call replaces the rows instead of appending a second
        // copy.
        adapter.clear()
        adapter.addAll(list)
    }

    override fun onResume() {
        super.onResume()
        adapter.refresh(product.no)
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : QuestionSetLogAdapter.OnItemOperateListener {
            override fun onItemClick(bean: ProductSourceBean) {
                when (bean.type) {
                    "practice" -> {
                        // The dialog gets the row name and whether any of it is done (done not 0),
                        // then offers either starting the exercise or resetting its progress.
                        XPopup.Builder(context).asCustom(ResetProgressDialog(context).bindData(bean.name, bean.done != 0)
                            .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                override fun onStart() {
                                    val option: MutableMap<String, Any> = LinkedHashMap()
                                    option["type"] = "qv"
                                    option["no"] = bean.no
                                    option["item_no"] = product.no
                                    option["title"] = bean.name
                                    ApiHelper.getInstance(this@QuestionLogFragment).toExercise(routeHelper, option)
                                }

                                override fun onReset() {
                                    // The reset request leaves out title; LinkedHashMap keeps the
                                    // keys in insertion order in the JSON body, and the rows
                                    // reload on success.
                                    val option: MutableMap<String, Any> = LinkedHashMap()
                                    option["type"] = "qv"
                                    option["no"] = bean.no
                                    option["item_no"] = product.no
                                    doApi("do_exercises/resetSchedule", JSON.toJSONString(option), object : ApiResult {
                                        override fun onSuccess(msg: String) {
                                            adapter.refresh(product.no)
                                        }
                                    })
                                }
                            })).show()

                    }
                    "exam" -> {
                        routeHelper.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", bean.no)
                            .addParams("pno", product.no)
                            .build().forward()

                    }
                }
            }

            override fun onItemButtonClick(bean: ProductSourceBean) {
                // Unlike a row click, the button starts a practice directly without the reset
                // dialog; both handlers ignore types other than practice and exam.
                when (bean.type) {
                    "practice" -> {
                        val option: MutableMap<String, Any> = LinkedHashMap()
                        option["type"] = "qv"
                        option["no"] = bean.no
                        option["item_no"] = product.no
                        option["title"] = bean.name
                        ApiHelper.getInstance(this@QuestionLogFragment).toExercise(routeHelper, option)
                    }
                    "exam" -> {
                        routeHelper.builder()
                            .setCls(ExamCoverActivity::class.java)
                            .addParams("no", bean.no)
                            .addParams("pno", product.no)
                            .build().forward()
                    }
                }
            }
        })
    }

    // Public entry that refreshes the adapter with the no-argument isOwn() result, unlike
    // onResume, which passes product.no.
    fun refresh() {
        if (adapter != null)
            adapter.refresh(product.isOwn())
    }

    companion object {
        /**
         * Stores the product under the same "product" key that initData reads back, so a fragment
         * recreated from its arguments still finds it.
         */
        fun newInstance(product: ProductBean): QuestionLogFragment {
            val args = Bundle()
            val fragment = QuestionLogFragment()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }
}
