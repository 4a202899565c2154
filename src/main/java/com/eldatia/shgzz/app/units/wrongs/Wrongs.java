/*
 * Registers a unit keyed "wrongs" whose main page is WrongsListActivity; parcel reading and
 * writing go straight to BaseUnit, so the parcel holds only base state.
 */
package com.eldatia.shgzz.app.units.wrongs;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.wrongs.page.WrongsListActivity;

public class Wrongs extends BaseUnit implements Parcelable {
    public Wrongs() {
        unitKey = "wrongs";
    }

    @Override
    public Class<?> getMainPage() {
        return WrongsListActivity.class;
    }

    protected Wrongs(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this public static CREATOR, which calls the parcel
     * constructor.
     */
    public static final Creator<Wrongs> CREATOR = new Creator<Wrongs>() {
        @Override
        public Wrongs createFromParcel(Parcel in) {
            return new Wrongs(in);
        }

        @Override
        public Wrongs[] newArray(int size) {
            return new Wrongs[size];
        }
    };
}
