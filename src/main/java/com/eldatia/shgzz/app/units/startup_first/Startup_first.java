/*
 * Describes the first-run guide unit: key startup_first, StartupFirstActivity as its page, and the
 * SERVER construct mode chosen in the constructor. CREATOR and the Parcel constructor rebuild the
 * unit from a Parcel, leaving all field reading to the BaseUnit constructor.
 */
package com.eldatia.shgzz.app.units.startup_first;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;
import com.eldatia.shgzz.app.units.startup_first.page.StartupFirstActivity;

/**
 * The guide shown on a first run or a new version; its data (the start command) comes from the
 * server.
 */
public class Startup_first extends BaseUnit implements Parcelable {
    public Startup_first() {
        unitKey = "startup_first";
        construct = BaseUnitActivity.SERVER;
    }

    protected Startup_first(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return StartupFirstActivity.class;
    }

    public static final Creator<Startup_first> CREATOR = new Creator<Startup_first>() {
        @Override
        public Startup_first createFromParcel(Parcel in) {
            return new Startup_first(in);
        }

        @Override
        public Startup_first[] newArray(int size) {
            return new Startup_first[size];
        }
    };
}
