/*
 * Holds a question's analysis content and decides whether viewing it needs payment, using the
 * identities it lists and the user's stored virtual goods.
 */
package com.eldatia.shgzz.app.units.do_exercises.model

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSONObject
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.utils.JsonUtil

class TAnalyze {
    var video: String? = ""
    var audio: String? = ""
    var text: String? = ""
    var knowledges: MutableList<TKnowledge>? = mutableListOf()
    var identity: MutableList<String>? = mutableListOf()
    fun needPay(): Boolean {
        // No required identity means free, and a user with no stored identities pays. Otherwise
        // payment is needed unless some stored key is listed: identity [vip] against [{key:
        // basic}] gives true.
        return if (identity.isNullOrEmpty()) {
            false
        } else {
            val my_identity = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods.identity"))
            if (my_identity.isNullOrEmpty()) {
                true
            } else {
                var contain = false
                for (any in my_identity) {
                    if (identity!!.contains((any as JSONObject).getString("key"))) {
                        contain = true
                        break
                    }
                }
                !contain
            }
        }
    }

    /**
     * Reads the product stored under the first listed identity; needPay returning true means that
     * list is non-empty.
     */
    fun getFirstIdentity(): ProductBean? =
        JsonUtil.toJSONObject(Pdu.dp.get("p.product.${identity?.get(0)}"), ProductBean::class.java)

}
