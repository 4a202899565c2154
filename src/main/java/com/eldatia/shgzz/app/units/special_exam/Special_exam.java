/*
 * Routes the "special_exam" unit to one of two pages based on the param's "type" value. The page
 * is chosen each time getMainPage is called. The class has no fields of its own, so the Parcel
 * constructor and writeToParcel pass straight to BaseUnit, keeping the read and write order in
 * step.
 */
package com.eldatia.shgzz.app.units.special_exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.special_exam.page.SpecialExamActivity;
import com.eldatia.shgzz.app.units.special_exam.page.SpecialGroupActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;

/**
 * Special training unit keyed "special_exam": {@code ?id=<group>} shows a group of exams,
 * {@code ?type=special&id=<exam>} (sent by the group page) starts that exam.
 */
public class Special_exam extends BaseUnit implements Parcelable {
    public Special_exam() {
        unitKey = "special_exam";
    }

    @Override
    public Class<?> getMainPage() {
        // {"type":"special","id":"3"} opens SpecialExamActivity; {"id":"3"}, with no type or any
        // other type, opens SpecialGroupActivity, and a null type is handled because the literal's
        // equals is called.
        return "special".equals(JsonUtil.getJsonData(param, "type")) ? SpecialExamActivity.class : SpecialGroupActivity.class;
    }

    protected Special_exam(Parcel in) {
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
     * Rebuilds Special_exam units from a Parcel so the concrete type, and with it this routing,
     * survives.
     */
    public static final Creator<Special_exam> CREATOR = new Creator<Special_exam>() {
        @Override
        public Special_exam createFromParcel(Parcel in) {
            return new Special_exam(in);
        }

        @Override
        public Special_exam[] newArray(int size) {
            return new Special_exam[size];
        }
    };
}
