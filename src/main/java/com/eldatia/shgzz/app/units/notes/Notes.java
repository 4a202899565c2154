/*
 * Registers the "notes" unit, whose main page is NotesActivity. With no fields of its own, it
 * hands reading and writing the Parcel to BaseUnit, which keeps both in the same order.
 */
package com.eldatia.shgzz.app.units.notes;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.notes.page.NotesActivity;

/**
 * Question notes unit keyed "notes".
 */
public class Notes extends BaseUnit implements Parcelable {
    public Notes() {
        // The key is set only in this constructor; the Parcel constructor depends on BaseUnit to
        // restore it.
        unitKey = "notes";
    }

    @Override
    public Class<?> getMainPage() {
        return NotesActivity.class;
    }

    protected Notes(Parcel in) {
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
     * Turns a Parcel back into a Notes unit of the right type, and makes arrays of them.
     */
    public static final Creator<Notes> CREATOR = new Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel in) {
            return new Notes(in);
        }

        @Override
        public Notes[] newArray(int size) {
            return new Notes[size];
        }
    };
}
