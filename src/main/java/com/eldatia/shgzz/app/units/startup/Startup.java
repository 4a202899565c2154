/*
 * Describes the startup unit: its key, StartupActivity as its page, and a null construct. The
 * Parcel constructor and CREATOR let the unit be rebuilt from a Parcel, and the BaseUnit
 * constructor does the field reading.
 */
package com.eldatia.shgzz.app.units.startup;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.startup.page.StartupActivity;

/**
 * The splash unit; its page calls startup/init itself, so no unit data is built.
 */
public class Startup extends BaseUnit implements Parcelable {
    public Startup() {
        unitKey = "startup";
        construct = null;
    }

    protected Startup(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return StartupActivity.class;
    }

    public static final Creator<Startup> CREATOR = new Creator<Startup>() {
        @Override
        public Startup createFromParcel(Parcel in) {
            return new Startup(in);
        }

        @Override
        public Startup[] newArray(int size) {
            return new Startup[size];
        }
    };
}
