/*
 * Carries a unit's settings between pages as a Parcelable, written to and read from a Parcel field
 * by field. Cmd.openUnit creates it by reflection, sets param, and reads containerKey and
 * rootStack to choose how the page opens.
 */
package com.eldatia.shgzz.app.pdu.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A unit: a key (also the server namespace {@code <unitKey>/init} and the texts under
 * {@code u.<unitKey>}), where it is shown and how its data is built. Opened by
 * {@code openUnit://<unitKey>?<param>}.
 */
public abstract class BaseUnit implements Parcelable {
    public String unitKey;
    /**
     * When non-empty and the opening context is an Activity, Cmd.openUnit opens the page in that
     * container rather than through an intent.
     */
    public String containerKey;
    public boolean rootStack;
    public boolean anim;
    /**
     * {@link BaseUnitActivity#LOCAL}: unit data from the data pool; {@link BaseUnitActivity#SERVER}:
     * the reply of {@code <unitKey>/init}; null: none.
     */
    public String construct = BaseUnitActivity.LOCAL;
    /**
     * The query of the command that opened the unit, as a JSON object.
     */
    public String param;

    public BaseUnit() {
    }

    /**
     * Must read in the same order that writeToParcel writes; booleans travel as one byte, with
     * nonzero meaning true.
     */
    protected BaseUnit(Parcel in) {
        unitKey = in.readString();
        containerKey = in.readString();
        rootStack = in.readByte() != 0;
        anim = in.readByte() != 0;
        construct = in.readString();
        param = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitKey);
        dest.writeString(containerKey);
        dest.writeByte((byte) (rootStack ? 1 : 0));
        dest.writeByte((byte) (anim ? 1 : 0));
        dest.writeString(construct);
        dest.writeString(param);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The activity that shows the unit, or null when it has none.
     */
    public abstract Class<?> getMainPage();
}
