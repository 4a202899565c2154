/*
 * Unit descriptor for the promoter dashboard under unit key "factor", opened on FactorActivity. It
 * can be written to a Parcel and rebuilt from one through CREATOR.
 */
package com.eldatia.shgzz.app.units.factor;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.factor.page.FactorActivity;

/**
 * Promoter dashboard, adding promoters and a promoter's team.
 */
public class Factor extends BaseUnit implements Parcelable {
    public Factor() {
        unitKey = "factor";
    }

    /**
     * Used only by CREATOR. This constructor does not set unitKey, so a rebuilt Factor holds only
     * what super(in) reads.
     */
    protected Factor(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return FactorActivity.class;
    }

    public static final Creator<Factor> CREATOR = new Creator<Factor>() {
        @Override
        public Factor createFromParcel(Parcel in) {
            return new Factor(in);
        }

        @Override
        public Factor[] newArray(int size) {
            return new Factor[size];
        }
    };
}
