/*
 * Configures the paying unit. The constructor marks it as built from server data, getMainPage
 * picks the recharge or the confirmation page from the action in param, and the Parcel members
 * rebuild it through BaseUnit.
 */
package com.eldatia.shgzz.app.units.user_transaction;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.RechargeActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.TransactionActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;

/**
 * Paying: order confirmation and balance recharge, built from the server's reply to its param.
 */
public class User_transaction extends BaseUnit implements Parcelable {
    public User_transaction() {
        unitKey = "user_transaction";
        // The pages read the reply of user_transaction/init (sent with param) as rt.d.
        construct = BaseUnitActivity.SERVER;
    }

    /**
     * Holds no fields of its own, so restoring relies on BaseUnit.
     */
    protected User_transaction(Parcel in) {
        super(in);
    }

    /**
     * Only an exact "recharge" opens RechargeActivity. A missing or empty action, any other value,
     * or "Recharge" with different case opens TransactionActivity.
     */
    @Override
    public Class<?> getMainPage() {
        // action=recharge tops up the balance; action=transaction (the default) confirms an order.
        return TextUtils.equals(JsonUtil.getJsonData(param, "action"), "recharge") ? RechargeActivity.class : TransactionActivity.class;
    }

    public static final Creator<User_transaction> CREATOR = new Creator<User_transaction>() {
        @Override
        public User_transaction createFromParcel(Parcel in) {
            return new User_transaction(in);
        }

        @Override
        public User_transaction[] newArray(int size) {
            return new User_transaction[size];
        }
    };
}
