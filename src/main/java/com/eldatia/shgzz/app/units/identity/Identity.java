/*
 * Registers a unit keyed "identity" whose main page is IdentityActivity, and lets it be written to
 * and rebuilt from a Parcel. The subclass adds no state of its own, so both parcel directions hand
 * off to BaseUnit.
 */
package com.eldatia.shgzz.app.units.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.identity.page.IdentityActivity;

public class Identity extends BaseUnit implements Parcelable {
    public Identity() {
        // Set on every new instance, so each one created here reports the "identity" key.
        this.unitKey = "identity";
    }

    protected Identity(Parcel in) {
        // Reads only what BaseUnit writes; the read order must match writeToParcel, which likewise
        // delegates to the base.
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
     * Rebuilds Identity through the Parcel constructor, so the unit keeps its concrete type after
     * unparcelling.
     */
    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel in) {
            return new Identity(in);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return IdentityActivity.class;
    }
}
