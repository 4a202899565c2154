/*
 * Describes the coupon unit under key "coupon", which opens CouponActivity. It adds no state, so
 * the Parcel constructor and CREATOR restore it through BaseUnit alone.
 */
package com.eldatia.shgzz.app.units.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.coupon.page.CouponActivity;

/**
 * The user's coupons: valid and expired lists, exchange, detail, choosing coupons for an order.
 */
public class Coupon extends BaseUnit implements Parcelable {
    public Coupon() {
        unitKey = "coupon";
    }

    protected Coupon(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return CouponActivity.class;
    }

    /**
     * Parcel finds this public static field by its name when it rebuilds a Coupon.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
