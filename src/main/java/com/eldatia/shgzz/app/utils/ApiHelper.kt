/*
 * Sends requests and writes local submit queues through whichever screen the helper was built
 * with. Each constructor sets exactly one of activity, unitFragment or fragment. Every request
 * method checks them in that order and calls doApi on the first one that is non-null, and does
 * nothing when none is set. toExercise hands the reply to openDoExercise, which builds the
 * exercise pages and opens DoExercisesActivity. The add…Queue methods read a JSON object from
 * Pdu.dp under a key, change it and write it back.
 */
package com.eldatia.shgzz.app.utils

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.baidu.location.BDLocation
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.do_exercises.model.AnalysisPageBuildHelper
import com.eldatia.shgzz.app.units.do_exercises.model.ExercisePageBuildHelper
import com.eldatia.shgzz.app.units.do_exercises.page.DoExercisesActivity

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.schedulers.Schedulers

class ApiHelper() {
    companion object{
        /**
         * Overwritten by every getInstance call, so it only points to the helper made for the most
         * recent caller.
         */
        private var instance:ApiHelper?=null

        fun getInstance(activity:BaseActivity):ApiHelper{
            instance= ApiHelper(activity)

            return instance!!
        }
        fun getInstance(fragment:BaseUnitFragment):ApiHelper{
            instance= ApiHelper(fragment)

            return instance!!
        }
        fun getInstance(fragment:BaseFragment):ApiHelper{
            instance= ApiHelper(fragment)

            return instance!!
        }
    }

    /**
     * At most one of these three is non-null; the no-argument constructor leaves all of them null.
     */
    private var activity:BaseActivity?=null
    private var fragment:BaseFragment?=null
    private var unitFragment:BaseUnitFragment?=null

    constructor(activity:BaseActivity):this(){
        this.activity=activity
    }
    constructor(unitFragment:BaseUnitFragment):this(){
        this.unitFragment=unitFragment
    }
    constructor(fragment:BaseFragment):this(){
        this.fragment=fragment
    }
    fun collect(product: ProductBean, apiResult: ApiResult) {
        val params = LinkedHashMap<String, Any>()
        params["item_no"] = product.no
        params["type"] = product.type
        // Toggles the state: a product that is already collected sends del, any other sends add.
        params["action"] = if (product.isCollect) "del" else "add"

        if (activity != null) {
            activity?.doApi("favorite/submit", JSON.toJSONString(params), apiResult)
        }
        else if (unitFragment != null) {
            unitFragment?.doApi("favorite/submit", JSON.toJSONString(params), apiResult)
        }
        else if (fragment != null) {
            fragment?.doApi("favorite/submit", JSON.toJSONString(params), apiResult)
        }
    }

    fun addProductMixedQueue(productNo: String, endTime: String) {

        // There is one key per product; for example, product 12 uses s.all.mixed_12, so a second
        // call for the same product updates the same stored object.
        var key = "s.all.mixed_" + productNo

        var old = JsonUtil.toJSONObject(Pdu.dp.get(key))

        if (old == null) {
            old = JSONObject()
            old["action"] = "submit_mixed"
            old["data"] = JSONObject()
        }


        val data = JSONObject()
        data["no"] = productNo
        data["endtime"] = endTime
        // Replaces any earlier data, so only the latest endTime is kept, while the stored action
        // stays as it was.
        old["data"] = data
        Pdu.dp.set(key, old)
    }

    private fun openDoExercise(routeHelper: RouteHelper, it: String, params: Map<String, Any>) {
        // An empty or absent rt.d.data in the reply stops here with an alert, and no page is
        // opened.
        if (JsonUtil.getJsonData(it, "rt.d.data").isNullOrEmpty()) {
            Alert.open("获取数据失败")

            return


        }
        var data = ExercisePageBuildHelper.instance(params, JsonUtil.getJsonData(it, "rt.d.data"))
            .build()


        // Only the string "3" matches; in that case the analysis pages are built on top of the
        // exercise pages before opening.
        if (params["mode"] == "3")
            data = AnalysisPageBuildHelper.analysis(data).buildAll()


        DoExercisesActivity.open(routeHelper, data)

    }

    @JvmOverloads
    fun toExercise(routeHelper: RouteHelper, map: Map<String, Any>, back: Boolean = false) {

        // The request uses a copy without title and surplus_time, while openDoExercise still
        // receives the full map that includes them.
        var params2 = LinkedHashMap<String, Any>()
        params2.putAll(map)
        params2.remove("title")
        params2.remove("surplus_time")

        if (activity != null) {
            activity?.doApi("do_exercises/getQuestion", JSON.toJSONString(params2), object : ApiResult {
                override fun onSuccess(it: String) {
                    openDoExercise(
                        routeHelper,
                        it,
                        map
                    )
                }

            })


        }
        else if (unitFragment != null) {
            unitFragment?.doApi(
                "do_exercises/getQuestion",
                JSON.toJSONString(params2),
                object : ApiResult {
                    override fun onSuccess(it: String) {
                        openDoExercise(
                            routeHelper,
                            it,
                            map
                        )
                    }

                })
        }
        else if (fragment != null) {
            fragment?.doApi("do_exercises/getQuestion", JSON.toJSONString(params2), object : ApiResult {
                override fun onSuccess(it: String) {
                    openDoExercise(
                        routeHelper,
                        it,
                        map
                    )

                }

            })


        }




        // After 500 ms the route goes back on the UI thread; this only happens when the helper
        // holds an activity, because activity is null for helpers built from a fragment.
        if (back)
            Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe {
                activity?.runOnUiThread { routeHelper.backward() }
            }


    }

    fun addHistoryQueue(product: ProductBean) {
        // Every view shares this single key, unlike the per-product mixed key, so entries pile up
        // in one array.
        var old =
            JsonUtil.toJSONObject(Pdu.dp.get("s.all.view_history"))
        if (old == null) {
            old = JSONObject()
            old["action"] = "submit_product_view"
            old["data"] = JSONArray()
        }
        val pre = JSONObject()
        pre["type"] = product.type
        pre["no"] = product.no
        // Unix seconds: for example, 90,500 ms becomes 90 after integer division.
        pre["addtime"] = System.currentTimeMillis() / 1000
        // Always appends, so viewing the same product twice adds two entries.
        old.getJSONArray("data").add(pre)


        Pdu.dp.set("s.all.view_history", old)
    }

    fun addLocationQueue(location: BDLocation) {
        // The key comes from newSubmitQueue("all"); any object already stored under it is
        // extended, and otherwise a new one is started.
        var key = Pdu.dp.newSubmitQueue("all")
        var old = JsonUtil.toJSONObject(Pdu.dp.get(key))

        val locat = HashMap<String, Any>()
        locat["country"]=location.country
        locat["province"]=location.province
        locat["city"]=location.city
        locat["district"]=location.district
        locat["street"]=location.street

        if (old == null)
            old = JSONObject()

        // action, the coordinates and location are set on every call, replacing any earlier values
        // under this key.
        old["action"] = "submit_location"
        old["longitude"] = location.longitude
        old["latitude"] = location.latitude
        // The address parts are stored as a JSON string inside the object, not as a nested object.
        old["location"] = JSONObject(locat).toJSONString()


        Pdu.dp.set(key, old)
    }
}
