/*
 * Routes the user order unit to one of two pages. getMainPage checks the unit's param for an order
 * id and picks the details or the list page, and the Parcel constructor and CREATOR rebuild the
 * unit through BaseUnit.
 */
package com.eldatia.shgzz.app.units.user_order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.user_order.page.OrderDetailsActivity;
import com.eldatia.shgzz.app.units.user_order.page.OrderListActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;

/**
 * The user's orders: list, and one order's details when opened with an id.
 */
public class User_order extends BaseUnit implements Parcelable {
    public User_order() {
        unitKey = "user_order";
    }

    /**
     * Adds no fields, so the Parcel holds only what BaseUnit writes.
     */
    protected User_order(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        // openUnit://user_order?id=<order id> shows that order, without id the order list.
        return TextUtils.isEmpty(JsonUtil.getJsonData(param, "id")) ? OrderListActivity.class : OrderDetailsActivity.class;
    }

    public static final Creator<User_order> CREATOR = new Creator<User_order>() {
        @Override
        public User_order createFromParcel(Parcel in) {
            return new User_order(in);
        }

        @Override
        public User_order[] newArray(int size) {
            return new User_order[size];
        }
    };
}
