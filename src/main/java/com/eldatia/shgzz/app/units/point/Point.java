/*
 * Registers the "point" unit with PointListActivity as its page. The class holds no fields, so the
 * Parcel constructor and writeToParcel just pass to BaseUnit, and any state that crosses a Parcel
 * is the base's.
 */
package com.eldatia.shgzz.app.units.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.point.page.PointListActivity;

/**
 * Knowledge point unit keyed "point": one tab of points per subject of the user's group.
 */
public class Point extends BaseUnit implements Parcelable {
    public Point() {
        // Only the no-argument constructor assigns this; an unparcelled Point gets it from
        // whatever BaseUnit reads back.
        unitKey = "point";
    }

    @Override
    public Class<?> getMainPage() {
        return PointListActivity.class;
    }

    protected Point(Parcel in) {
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
     * Rebuilds Point units from a Parcel through the protected constructor, and makes typed arrays
     * of them.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
