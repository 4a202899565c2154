/*
 * Registers the exercise unit under the key "do_exercises" and carries no state beyond what
 * BaseUnit writes to and reads from a Parcel. CREATOR rebuilds it through the Parcel constructor.
 */
package com.eldatia.shgzz.app.units.do_exercises;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;

public class Do_exercises extends BaseUnit implements Parcelable {

    public Do_exercises() {
        unitKey = "do_exercises";
    }


    protected Do_exercises(Parcel in) {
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

    public static final Creator<Do_exercises> CREATOR = new Creator<Do_exercises>() {
        @Override
        public Do_exercises createFromParcel(Parcel in) {
            return new Do_exercises(in);
        }

        @Override
        public Do_exercises[] newArray(int size) {
            return new Do_exercises[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        // Reports no main page class for this unit.
        return null;
    }


}
