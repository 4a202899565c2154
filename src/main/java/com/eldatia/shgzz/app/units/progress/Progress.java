/*
 * Registers the "progress" unit, whose main page is ProgressListActivity. No state is added here,
 * so both parcel directions delegate to BaseUnit. That keeps the read order the same as the write
 * order, because only the base class chooses what is written.
 */
package com.eldatia.shgzz.app.units.progress;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.progress.page.ProgressListActivity;

/**
 * Progress report unit keyed "progress": one report tab per subject of the user's group.
 */
public class Progress extends BaseUnit implements Parcelable {
    public Progress() {
        // Set only for new instances; a Progress read from a Parcel relies on BaseUnit to restore
        // its key.
        unitKey = "progress";
    }

    @Override
    public Class<?> getMainPage() {
        return ProgressListActivity.class;
    }

    protected Progress(Parcel in) {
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
     * Lets Android rebuild a Progress from a Parcel, keeping its concrete type, and make arrays of
     * it.
     */
    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
