/*
 * Describes the mobile binding unit, with BindingActivity as its main page. The Parcel
 * constructor, writeToParcel and CREATOR carry the unit across components using only the state
 * BaseUnit writes.
 */
package com.eldatia.shgzz.app.units.binding;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.binding.page.BindingActivity;

/**
 * Mobile binding unit keyed "binding"; its page reads main.label and main.bottom.btn from u.binding.
 */
public class Binding extends BaseUnit implements Parcelable {
    public Binding() {
        unitKey = "binding";
    }

    @Override
    public Class<?> getMainPage() {
        return BindingActivity.class;
    }

    protected Binding(Parcel in) {
        super(in);
    }

    /**
     * Adds no fields, so it only delegates to BaseUnit. Any new field must be written here and
     * read back in the Parcel constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Binding> CREATOR = new Creator<Binding>() {
        @Override
        public Binding createFromParcel(Parcel in) {
            return new Binding(in);
        }

        @Override
        public Binding[] newArray(int size) {
            return new Binding[size];
        }
    };
}
