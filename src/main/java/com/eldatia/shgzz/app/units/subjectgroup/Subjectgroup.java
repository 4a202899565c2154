/*
 * Registers the subject-group unit under the key "subjectgroup" and names SubjectGroupActivity as
 * its main page. It is Parcelable, and it leaves all reading and writing of state to BaseUnit's
 * parcel constructor and writeToParcel.
 */
package com.eldatia.shgzz.app.units.subjectgroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.subjectgroup.page.SubjectGroupActivity;

public class Subjectgroup extends BaseUnit implements Parcelable {

    public Subjectgroup() {
        unitKey = "subjectgroup";
    }

    @Override
    public Class<?> getMainPage() {
        return SubjectGroupActivity.class;
    }

    protected Subjectgroup(Parcel in) {
        super(in);
    }

    /**
     * Android's Parcelable contract requires this static CREATOR field; it rebuilds instances
     * through the protected Parcel constructor.
     */
    public static final Creator<Subjectgroup> CREATOR = new Creator<Subjectgroup>() {
        @Override
        public Subjectgroup createFromParcel(Parcel in) {
            return new Subjectgroup(in);
        }

        @Override
        public Subjectgroup[] newArray(int size) {
            return new Subjectgroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields of its own, so delegating both writing and reading to the superclass
        // keeps the parcel order matched.
        super.writeToParcel(dest, flags);
    }
}
