/*
 * Lists a product's course items (exams, live, voice and vod lessons, practice sets, ebooks) and
 * sends taps on them to the matching study, exam or exercise screen. initData reads the fragment
 * arguments and builds the adapter. initView wraps the RecyclerView in LoadSir states and starts
 * the "course/sourceList" request, and initListener wires the item and button taps. Ownership
 * comes from product.isOwn, given the "jump" value of the hosting CourseActivity's param when
 * there is one. A non-empty focusId makes the host activity finish after a tap has launched its
 * target.
 */
package com.eldatia.shgzz.app.units.course.page

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.model.ProductSourceBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.units.course.adapter.CourseLogAdapter
import com.eldatia.shgzz.app.units.do_exercises.page.cover.ExamCoverActivity
import com.eldatia.shgzz.app.units.study.page.EbookStudyActivity
import com.eldatia.shgzz.app.units.study.page.VideoStudyActivity
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.dialog.ResetProgressDialog
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

/**
 * Must be created through newInstance: initData reads "product" from the arguments with a non-null
 * cast, so a fragment without it throws there.
 */
class CourseLogFragment : BaseFragment() {
    lateinit var adapter: CourseLogAdapter
    lateinit var product: ProductBean
    /**
     * Null when the fragment was made by the one-argument newInstance, because getString returns
     * null for a missing key. TextUtils.isEmpty treats null and "" alike, so neither one finishes
     * the activity.
     */
    var focusId: String? = ""
    private var focusType: String? = ""
    lateinit var loadSir: LoadService<Any>

    override fun initData() {
        // The cast throws if the "product" argument is missing or is not a ProductBean.
        product = requireArguments().getSerializable("product") as ProductBean
        focusId = requireArguments().getString("focusId")
        focusType = requireArguments().getString("focusType")
        // adapter is lateinit, and initView and initListener both use it, so this method has to
        // run before them.
        adapter = if (activity is CourseActivity) {
            val act = activity as CourseActivity
            // The "jump" value of the hosting CourseActivity's param is passed to isOwn to decide
            // ownership. Other hosts call isOwn with no argument.
            val identity = JsonUtil.getJsonData(act.baseUnit.param, "jump")
            CourseLogAdapter(context, product.isOwn(identity), focusId, focusType)
        } else {
            CourseLogAdapter(context, product.isOwn(), focusId, focusType)
        }
    }

    override fun initView() {
        // The reload listener sends the source-list request again, which is how the timeout state
        // can retry.
        loadSir = LoadSir.getDefault().register(
            requireView().findViewById<RecyclerView>(R.id.recyclerView), Callback.OnReloadListener {
                loadFormApi()
            })
        // Gives the empty state its icon and its no-course message.
        loadSir.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Shows the loading state until onSuccess or onError in loadFormApi switches it to
        // success, empty or timeout.
        loadSir.showCallback(LoadingCallback::class.java)
        loadFormApi()
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : CourseLogAdapter.OnItemOperateListener {
            // Button path: exam opens the cover with only "no", and practice opens the exercise
            // straight away without the reset dialog. Types with no branch, such as ebook, open
            // nothing, but they still finish the activity when focusId is set.
            override fun onItemButtonClick(it: ProductSourceBean) {
                when (it.type) {
                    "exam" -> {
                        routeHelper.builder().setCls(ExamCoverActivity::class.java)
                            .addParams("no", it.no)
                            .build()
                            .forward()
                    }
                    "live", "voice", "vod" -> {
                        // Study items are opened through a Pdu openUnit command URI. The URI
                        // carries the item's id, type and live_status together with the product's
                        // type, no and item_no.
                        Pdu.cmd.run(
                            context, "openUnit://study?id=" + it.no +
                                    "&type=" + it.type +
                                    "&productType=" + product.type +
                                    "&productNo=" + product.no +
                                    "&productItemNo=" + product.item_no +
                                    "&live_status=" + it.live_status
                        )
                    }
                    "practice" -> {
                        // Exercise params: type "qv", the item's no, the product's no under
                        // "item_no", and the item name as the title.
                        val params: MutableMap<String, Any> = LinkedHashMap()
                        params["type"] = "qv"
                        params["no"] = it.no
                        params["item_no"] = product.no
                        params["title"] = it.name
                        ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper, params)
                    }

                }
                if (!TextUtils.isEmpty(focusId)) {
                    requireActivity().finish()
                }
            }

            override fun onItemClick(it: ProductSourceBean) {
                when (it.type) {
                    "practice" -> {
                        // For practice items, a dialog is bound with the item name and whether
                        // done is non-zero. Start opens the exercise, and reset clears the
                        // schedule on the server.
                        XPopup.Builder(context)
                            .asCustom(ResetProgressDialog(context)
                                .bindData(it.name, it.done != 0)
                                .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                    override fun onStart() {
                                        val params: MutableMap<String, Any> = LinkedHashMap()
                                        params["type"] = "qv"
                                        params["no"] = it.no
                                        params["item_no"] = product.no
                                        params["title"] = it.name
                                        ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper, params)
                                        if (!TextUtils.isEmpty(focusId)) {
                                            requireActivity().finish()
                                        }
                                    }

                                    override fun onReset() {
                                        val params: MutableMap<String, Any> = LinkedHashMap()
                                        params["type"] = "qv"
                                        params["no"] = it.no
                                        params["item_no"] = product.no
                                        // The reset request has the same params as the start path,
                                        // minus the title.
                                        doApi("do_exercises/resetSchedule", JSON.toJSONString(params), object : ApiResult {
                                            override fun onSuccess(result: String) {
                                                // Counts are refreshed only after the server
                                                // confirms the reset. If the call fails, nothing
                                                // changes in the list.
                                                adapter.refreshCount(product.no)
                                            }
                                        })
                                    }
                                })).show()
                    }
                    "live", "voice", "vod" -> {
                        Pdu.cmd.run(
                            context, "openUnit://study?id=" + it.no +
                                    "&type=" + it.type +
                                    "&productType=" + product.type +
                                    "&productNo=" + product.no +
                                    "&productItemNo=" + product.item_no +
                                    "&live_status=" + it.live_status
                        )
                    }
                    "exam" -> {
                        // Unlike the button path, a tap on the row also passes the product's no as
                        // "pno".
                        routeHelper.builder().setCls(ExamCoverActivity::class.java)
                            .addParams("no", it.no)
                            .addParams("pno", product.no)
                            .build()
                            .forward()
                    }
                    "ebook" -> {
                        // Ebooks open only from a row tap, using the item's url as the path.
                        routeHelper.builder().setCls(EbookStudyActivity::class.java)
                            .addParams("path", it.url)
                            .addParams("name", it.name)
                            .build()
                            .forward()
                    }
                }
                // Runs after every branch except practice, whose dialog finishes the activity once
                // the practice is started.
                if (!TextUtils.isEmpty(focusId) && it.type != "practice") {
                    requireActivity().finish()
                }
            }
        })
    }

    /**
     * Works out ownership again the same way initData does and hands the result to the adapter, so
     * the list can change between owned and not-owned display.
     */
    fun refresh() {
        adapter.refresh(
            if (activity is CourseActivity) {
                val act = activity as CourseActivity
                val identity = JsonUtil.getJsonData(act.baseUnit.param, "jump")
                product.isOwn(identity)
            } else {
                product.isOwn()
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Asks for counts again every time the fragment resumes, including after returning from a
        // study or exercise screen.
        adapter.refreshCount(product.no)
    }

    private fun loadFormApi() {
        // Outside a CourseActivity, the literal string "identity" is passed to isOwn.
        val identity =
            if (activity is CourseActivity) JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
            else "identity"

        val params: MutableMap<String, String> = HashMap()
        params["no"] = product.no
        params["item_no"] = product.item_no
        // Owned products request "detail", all others request "buy".
        params["type"] = if (product.isOwn(identity)) "detail" else "buy"
        doApi(
            "course/sourceList", JSON.toJSONString(params), object : ApiErrorResult() {
                override fun onSuccess(result: String) {
                    Logger.d(result)
                    // The item array is read from the path "rt.d.data". A missing or empty value
                    // goes straight to the empty state.
                    val source: String? = Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data")
                    if (TextUtils.isEmpty(source)) {
                        loadSir.showCallback(EmptyCallback::class.java)
                    } else {
                        val list = JSON.parseArray(source, ProductSourceBean::class.java)
                        val data: MutableList<ProductSourceBean> = ArrayList()
                        // Group entries are followed by their children in the flat list
                        for (connBean in list) {
                            // Example: [A(group=1, child=[a1,a2]), B] becomes [A, a1, a2, B]. Only
                            // one level is expanded, and children of children are not added.
                            data.add(connBean)
                            if (connBean.group == 1 && connBean.child.size > 0) {
                                data.addAll(connBean.child)
                            }
                        }
                        // Clearing first makes a reload replace the rows instead of appending to
                        // them.
                        adapter.clear()
                        adapter.addAll(data)
                        adapter.refreshCount(product.no)
                        // An empty array parses to no rows, which also ends in the empty state.
                        if (adapter.count == 0) {
                            loadSir.showCallback(EmptyCallback::class.java)
                        } else {
                            loadSir.showSuccess()
                            // Passes the adapter's canCache result to whichever host type matches.
                            // With any other host, nothing is sent.
                            if (activity is CourseActivity) {
                                (activity as CourseActivity).setVideoCache(adapter.canCache())
                            }
                            if (activity is VideoStudyActivity) {
                                (activity as VideoStudyActivity).setVideoCache(adapter.canCache())
                            }
                        }
                    }
                }

                override fun onError(error: String) {
                    // Every error shows the timeout state, and its reload runs loadFormApi again.
                    loadSir.showCallback(TimeoutCallback::class.java)
                }
            })
    }

    override fun getLayout(): Int {
        // The layout must hold a RecyclerView with id recyclerView, which initView looks up.
        return R.layout.fragment_list
    }

    companion object {
        /**
         * Sets no focus arguments, so focusId and focusType stay null and taps never finish the
         * host activity.
         */
        fun newInstance(product: ProductBean): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }

        /**
         * A non-empty focusId set here makes the fragment finish its activity after navigating.
         */
        fun newInstance(product: ProductBean, focusId: String, focusType: String): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            args.putString("focusId", focusId)
            args.putString("focusType", focusType)
            fragment.arguments = args
            return fragment
        }
    }
    
}
