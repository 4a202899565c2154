/*
 * Opens a product's membership page from the unit's param and the product data held in Pdu.dp.
 * Once the unit data is ready, it resolves the product and sets the top-bar title. It then puts
 * IdentityBuyFragment into the container, or shows an alert and goes back if there is no product.
 */
package com.eldatia.shgzz.app.units.identity.page

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.identity.Identity
import com.eldatia.shgzz.app.utils.JsonUtil

import kotlinx.android.synthetic.main.activity_identity.*

/**
 * Membership page of the product given by the param "no": hosts its IdentityBuyFragment.
 */
class IdentityActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Identity()

    override fun bindLayout(): Int = R.layout.activity_identity

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The "no" value from the param picks the product entry; for example, no=12 reads
        // "p.product.12".
        val no = JsonUtil.getJsonData(baseUnit.param, "no")
        val identity = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$no"), ProductBean::class.java)
        // When no ProductBean comes out of that entry, the page alerts "商品不存在" and steps back
        // instead of hosting a fragment with no product.
        if (identity == null) {
            Alert.open("商品不存在")
            routeHelper.backward()
            return
        }
        titleBar.centerTextView.text = Pdu.dp.get("u.identity.topbar.title")
        // The fragment is only added while the container is empty, so a second call of this
        // method, or a container the fragment manager has already restored, never stacks a second
        // copy.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, IdentityBuyFragment.newInstance(identity))
                    .commit()
        }
    }

    override fun reload(options: String?) {
    }
}
