/*
 * Registers the "mycourse" unit, whose main page is MyCourseActivity. It has no extra fields, so
 * parcelling is left entirely to BaseUnit through the Parcel constructor and writeToParcel.
 */
package com.eldatia.shgzz.app.units.mycourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.mycourse.page.MyCourseActivity;

public class Mycourse extends BaseUnit implements Parcelable {
    public Mycourse() {
        // Only the no-argument constructor sets the key; the Parcel path depends on BaseUnit to
        // restore it.
        this.unitKey = "mycourse";
    }

    protected Mycourse(Parcel in) {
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
     * Recreates Mycourse objects from a Parcel so the concrete unit type survives being passed
     * around.
     */
    public static final Creator<Mycourse> CREATOR = new Creator<Mycourse>() {
        @Override
        public Mycourse createFromParcel(Parcel in) {
            return new Mycourse(in);
        }

        @Override
        public Mycourse[] newArray(int size) {
            return new Mycourse[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MyCourseActivity.class;
    }
}
