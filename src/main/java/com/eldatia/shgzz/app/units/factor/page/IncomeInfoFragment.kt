/*
 * Income record list of the factor page. The paged base class calls factor/income with no extra
 * params and shows each RecordBean through the wallet's record adapter.
 */
package com.eldatia.shgzz.app.units.factor.page

import com.eldatia.shgzz.app.units.user_wallet.adapter.WalletAdapter
import com.eldatia.shgzz.app.units.user_wallet.model.RecordBean

/**
 * The user's promotion income records, paged (factor/income), shown like wallet records.
 */
class IncomeInfoFragment : FactorListFragment<RecordBean>("factor/income", RecordBean::class.java, "暂无收益记录") {

    companion object {
        fun newInstance() = IncomeInfoFragment()
    }

    override fun createAdapter() = WalletAdapter(context)
}
