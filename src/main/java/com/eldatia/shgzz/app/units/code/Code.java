/*
 * Describes the unit under key "code", which opens CodeActivity. It adds no state, so parcelling
 * is BaseUnit's Parcel constructor plus CREATOR.
 */
package com.eldatia.shgzz.app.units.code;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.code.page.CodeActivity;

/**
 * Redeem-code exchange.
 */
public class Code extends BaseUnit implements Parcelable {
    public Code() {
        unitKey = "code";
    }

    protected Code(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return CodeActivity.class;
    }

    /**
     * Parcel finds this public static field by its name when unmarshalling.
     */
    public static final Creator<Code> CREATOR = new Creator<Code>() {
        @Override
        public Code createFromParcel(Parcel in) {
            return new Code(in);
        }

        @Override
        public Code[] newArray(int size) {
            return new Code[size];
        }
    };
}
