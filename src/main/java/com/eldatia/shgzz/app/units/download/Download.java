/*
 * Registers the "download" unit with the BaseUnit framework. The key is set in the no-arg
 * constructor, the parcel form carries only BaseUnit's state, and getMainPage returns the course
 * download page.
 */
package com.eldatia.shgzz.app.units.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.mydownload.page.DownloadCourseActivity;

public class Download extends BaseUnit implements Parcelable {
    public Download() {
        this.unitKey = "download";
    }

    /**
     * Reads only base state, so it must match writeToParcel below.
     */
    protected Download(Parcel in) {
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
     * Required by Parcelable to rebuild the unit from a parcel.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return DownloadCourseActivity.class;
    }
}
