/*
 * Sets a self reference before the base onCreate runs, so initData and initView can already use
 * it, and lets an action string call doApi on itself.
 */
package com.eldatia.shgzz.app.base

import android.os.Bundle
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity

/**
 * The app's unit pages.
 */
abstract class BaseActivity : BaseUnitActivity() {
    lateinit var activity: BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        activity = this
        super.onCreate(savedInstanceState)
    }

    /**
     * Compiled as doApiOn, because under the name doApi its JVM signature would match the
     * inherited doApi(String, String, ApiResult).
     */
    @JvmName("doApiOn")
    fun String.doApi(data: String, apiResult: ApiResult) = doApi(this, data, apiResult)
}
