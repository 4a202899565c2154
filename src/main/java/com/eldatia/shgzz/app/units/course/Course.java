/*
 * Describes the course unit under key "course", with CourseActivity as its main page. It adds no
 * state, so writeToParcel and the Parcel constructor defer to BaseUnit, and CREATOR rebuilds the
 * unit on the receiving side.
 */
package com.eldatia.shgzz.app.units.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.course.page.CourseActivity;

public class Course extends BaseUnit implements Parcelable {
    public Course() {
        this.unitKey = "course";
    }

    protected Course(Parcel in) {
        super(in);
    }

    /**
     * Any field added to this class must be written here and read back in the Parcel constructor
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return CourseActivity.class;
    }
}
