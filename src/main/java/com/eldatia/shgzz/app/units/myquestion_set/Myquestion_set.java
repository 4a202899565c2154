/*
 * Registers the "myquestion_set" unit with MyQuestionSetActivity as its main page. It carries no
 * fields beyond BaseUnit, so parcelling passes straight through to the base class in both
 * directions, keeping the two in the same order.
 */
package com.eldatia.shgzz.app.units.myquestion_set;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.mycourse.page.MyQuestionSetActivity;

public class Myquestion_set extends BaseUnit implements Parcelable {
    public Myquestion_set() {
        // Only new instances set the key here; parcelled copies rely on BaseUnit to restore it.
        this.unitKey = "myquestion_set";
    }

    protected Myquestion_set(Parcel in) {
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
     * Lets Android rebuild Myquestion_set units, and typed arrays of them, from a Parcel.
     */
    public static final Creator<Myquestion_set> CREATOR = new Creator<Myquestion_set>() {
        @Override
        public Myquestion_set createFromParcel(Parcel in) {
            return new Myquestion_set(in);
        }

        @Override
        public Myquestion_set[] newArray(int size) {
            return new Myquestion_set[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MyQuestionSetActivity.class;
    }
}
